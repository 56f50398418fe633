package com.drarivo.steveparable;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_32;
import net.minecraft.class_418;
import net.minecraft.class_442;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns the one Steve world and implements permadeath: when the player dies, the
 * narrator stops, the world is left for a black screen, and the world is deleted.
 *
 * <p>A small state machine driven entirely by the client tick. Any failure to
 * delete is logged and the flow carries on to the title screen.</p>
 */
public final class WorldManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("SteveParable");

    /** Fixed world-folder name for the one Steve world. */
    public static final String LEVEL_NAME = "the-steve-parable";

    private static final long LEAVE_DELAY_MS = 800L;
    private static final int MAX_DELETE_RETRIES = 200;

    private enum Phase { IDLE, LEAVE, DELETE }

    /**
     * This is volatile because the phase is read on every tick.
     */
    private static volatile Phase phase = Phase.IDLE;
    private static long deathAtMs = 0L;
    private static int deleteRetries = 0;
    private static String deadPlayerName = "you";

    /**
     * Whether the player has been observed alive in the managed world. Zero health
     * only counts as a death once this is set; it is reset whenever no managed
     * world is loaded.
     */
    private static boolean sawAlive = false;

    private WorldManager() {}

    /** Register the client-tick death/leave/delete monitor. */
    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(WorldManager::tick);
    }

    /** True if the managed world has a {@code level.dat} or {@code level.dat_old}. */
    public static boolean worldExists() {
        // Any failure, including a client that is not ready, counts as no world.
        try {
            Path dir = managedWorldDir();
            if (Files.isRegularFile(dir.resolve("level.dat"))) return true;
            return Files.isRegularFile(dir.resolve("level.dat_old"));
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * True if the world directory exists at all (even a partial stale husk
     * without level.dat).
     */
    private static boolean worldDirExists() {
        try {
            return Files.exists(managedWorldDir());
        } catch (Throwable t) {
            return false;
        }
    }

    private static Path managedWorldDir() {
        return class_310.method_1551().method_1586().method_19636().resolve(LEVEL_NAME);
    }

    /** True only while the managed world is the running integrated server's level. */
    private static boolean isManagedWorldLoaded(class_310 client) {
        MinecraftServer server = client.method_1576();
        return server != null
                && LEVEL_NAME.equals(server.method_27728().method_150());
    }

    /**
     * Load the managed world; if loading is cancelled or fails, fall back to
     * the mod's title screen.
     */
    public static void continueGame(class_310 client) {
        try {
            // The callback runs when loading is cancelled or fails and sends the player to the
            // mod's title screen.
            client.method_41735().method_57784(LEVEL_NAME,
                    () -> client.method_1507(new StanleyParableTitleScreen()));
        } catch (Throwable t) {
            LOGGER.warn("[SteveParable] Continue failed: {}", t.toString());
            client.method_1507(new StanleyParableTitleScreen());
        }
    }

    /**
     * Delete the managed world directory if it exists, whether it is a valid
     * save or a stale husk.
     */
    public static void deleteIfExists(class_310 client) {
        try {
            // This deletes whatever folder is there, even one without a save file.
            if (worldDirExists()) {
                deleteManagedWorld(client);
            }
        } catch (Throwable t) {
            LOGGER.warn("[SteveParable] Could not delete stale world: {}", t.toString());
        }
    }

    // ---- internals ----

    private static void tick(class_310 client) {
        switch (phase) {
            case IDLE -> detectDeath(client);
            case LEAVE -> leave(client);
            case DELETE -> delete(client);
            // Any other phase falls back to IDLE instead of stalling the state machine.
            default -> phase = Phase.IDLE;
        }
    }

    private static void detectDeath(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) {
            // Reset the alive latch when no world is loaded.
            sawAlive = false;
            return;
        }
        if (!isManagedWorldLoaded(client)) {
            sawAlive = false;
            return;
        }
        NarratorConfig cfg = NarratorEngine.config();
        // A missing config does not block permadeath; the check runs unless the config exists and
        // turns it off.
        if (cfg != null && (!cfg.enabled || !cfg.deleteWorldOnDeath)) {
            return;
        }
        float hp = client.field_1724.method_6032();
        if (hp > 0f) {
            sawAlive = true;
        }

        // Dead if the death screen is up, or health hit zero after the player
        // was seen alive.
        boolean dead = client.field_1755 instanceof class_418
                || (sawAlive && hp <= 0f);
        if (!dead) return;

        // The name is captured now, while the player entity still exists, for use in the goodbye
        // line later.
        deadPlayerName = client.field_1724.method_5477().getString();
        LOGGER.info("[SteveParable] Permadeath: player died \u2014 stopping narrator, leaving to delete the world.");
        NarratorAudioPlayer.stopAll();
        deathAtMs = System.currentTimeMillis();
        phase = Phase.LEAVE;
    }

    private static void leave(class_310 client) {
        // If the world unloaded before the delay ran out, the goodbye and black screen are skipped
        // and deletion starts at once.
        if (client.field_1687 == null) {
            // No world loaded anymore — go straight to deletion.
            deleteRetries = 0;
            phase = Phase.DELETE;
            return;
        }
        // The black screen waits until 800 ms have passed since the death was detected; ticks
        // before that return without doing anything.
        if (System.currentTimeMillis() - deathAtMs < LEAVE_DELAY_MS) return;

        String goodbye = NarratorEngine.firstLineText("goodbye", deadPlayerName);
        NarratorEngine.playGoodbye(deadPlayerName);

        // The goodbye text is read before the disconnect, while the dead player's name from
        // detection is still at hand.
        BlackScreen black = new BlackScreen(goodbye);
        try {
            client.field_1687.method_8525();
            // Disconnect straight to the black screen instead of the title screen.
            client.method_56134(black);
        } catch (Throwable t) {
            LOGGER.warn("[SteveParable] Quit-to-title after death failed: {}", t.toString());
        }
        // The black screen is set again here so it is still shown when the disconnect above threw.
        client.method_1507(black);
        LOGGER.info("[SteveParable] Permadeath: left to black screen; deleting world.");
        deleteRetries = 0;
        phase = Phase.DELETE;
    }

    private static void delete(class_310 client) {
        if (!worldDirExists()) {
            // Already gone — just finish.
            finish(client);
            return;
        }
        try {
            deleteManagedWorld(client);
            LOGGER.info("[SteveParable] Permadeath: world deleted.");
            finish(client);
        } catch (Throwable t) {
            // A failed delete is retried on every tick; after 200 retries the flow gives up, logs
            // once and still moves on to the title screen.
            if (++deleteRetries > MAX_DELETE_RETRIES) {
                LOGGER.warn("[SteveParable] Could not delete world after death (gave up): {}", t.toString());
                finish(client);
            }
        }
    }

    /**
     * Delete the managed world. Uses the vanilla session API when it looks like
     * a loadable save; otherwise (partial folder without level.dat) falls back
     * to a plain recursive delete of the managed-world directory.
     */
    private static void deleteManagedWorld(class_310 client) throws Exception {
        Path dir = managedWorldDir();
        // Only a folder with level.dat or level.dat_old goes through the save session; a folder
        // without either is walked and removed file by file.
        if (Files.isRegularFile(dir.resolve("level.dat"))
                || Files.isRegularFile(dir.resolve("level.dat_old"))) {
            try (class_32.class_5143 session = client.method_1586().method_27002(LEVEL_NAME)) {
                session.method_27015();
            }
            return;
        }
        deleteRecursively(dir);
        LOGGER.info("[SteveParable] Removed stale world husk at {}.", dir);
    }

    private static void deleteRecursively(Path root) throws IOException {
        if (!Files.exists(root)) return;
        Files.walkFileTree(root, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.deleteIfExists(file);
                return FileVisitResult.CONTINUE;
            }
            @Override
            public FileVisitResult postVisitDirectory(Path directory, IOException exc) throws IOException {
                // A directory that could not be fully listed fails the walk, so the caller's retry
                // or warning handles it.
                if (exc != null) throw exc;
                Files.deleteIfExists(directory);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * This clears all death state so the next managed world starts from IDLE with no stale latch.
     */
    private static void finish(class_310 client) {
        phase = Phase.IDLE;
        deleteRetries = 0;
        deathAtMs = 0L;
        sawAlive = false;
        client.method_1507(new class_442());
    }
}
