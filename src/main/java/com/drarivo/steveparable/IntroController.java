package com.drarivo.steveparable;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_442;
import net.minecraft.class_526;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IntroController {

    private static final Logger LOGGER = LoggerFactory.getLogger("SteveParable");

    /**
     * These fields are shared between the screen, join and tick callbacks. A videoDoneAtMs of 0
     * means the watchdog has not started yet.
     */
    private static volatile boolean active = false;
    private static volatile boolean worldReady = false;
    private static volatile long videoDoneAtMs = 0L;
    private static IntroVideoScreen screen;

    private IntroController() {}

    public static void register() {
        // 1) Swap the vanilla title screen for the Stanley-Parable-style one.
        ScreenEvents.AFTER_INIT.register((client, scr, w, h) -> {
            NarratorConfig cfg = NarratorEngine.config();
            if (cfg == null || !cfg.enabled || !cfg.customTitleScreen) return;
            if (scr instanceof class_442) {
                client.method_1507(new StanleyParableTitleScreen());
            }
        });

        // 2) When "Singleplayer" is pressed (vanilla path), hijack it into the intro.
        //    The "Mods" button is never touched, so the mod list stays reachable.
        ScreenEvents.AFTER_INIT.register((client, scr, w, h) -> {
            if (!(scr instanceof class_442)) return;
            NarratorConfig cfg = NarratorEngine.config();
            // This handler is skipped when the custom title screen is on, because handler 1 has
            // already replaced the screen.
            if (cfg == null || !cfg.enabled || !cfg.introOnSingleplayer || cfg.customTitleScreen) return;

            String spLabel = class_2561.method_43471("menu.singleplayer").getString();
            List<class_339> buttons = Screens.getButtons(scr);

            class_339 sp = null;
            for (class_339 b : buttons) {
                // The button is found by its translated label, so it still works in any language.
                // If no button matches, nothing changes.
                if (b.method_25369().getString().equals(spLabel)) { sp = b; break; }
            }

            if (sp == null) return;

            final int x = sp.method_46426(), y = sp.method_46427(), bw = sp.method_25368(), bh = sp.method_25364();
            // The replacement button takes the old button's exact position and size, so the layout
            // does not move.
            buttons.remove(sp);
            buttons.add(class_4185.method_46430(class_2561.method_43471("menu.singleplayer"),
                            b -> startIntro(client))
                    .method_46434(x, y, bw, bh)
                    .method_46431());
        });

        // 3) While the video runs, keep it on top. If any other screen tries to replace it,
        //    put the player back on the video.
        ScreenEvents.AFTER_INIT.register((client, scr, w, h) -> {
            // Once the reveal is allowed, other screens are no longer forced back. This lets
            // tick() close the intro without a fight.
            if (active && screen != null && scr != screen && !readyToReveal()) {
                client.method_1507(screen);
            }
        });

        // 4) Mark the world as loaded once the player joins it.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> worldReady = true);

        // 5) Keep the intro screen up until BOTH the video has finished AND the world has loaded.
        //    If the world is still not ready 90 seconds after the video ends, the tick handler gives up.
        ClientTickEvents.END_CLIENT_TICK.register(IntroController::tick);
    }

    private static boolean readyToReveal() {
        return screen != null && screen.isVideoDone() && worldReady;
    }

    /**
     * Plays the intro video alone, without creating a world. With no world to wait for, tick() closes the video
     * when it ends, which outside a world shows the title screen.
     */
    public static void playTestIntro(class_310 client) {
        holdVideo(client, true);
    }

    /** Opens a new video screen and holds it on top until it has ended and the world is ready. */
    private static void holdVideo(class_310 client, boolean worldAlreadyReady) {
        active = true;
        // The flags are reset here so that a second run does not inherit a finished state from the
        // first.
        worldReady = worldAlreadyReady;
        videoDoneAtMs = 0L;
        screen = new IntroVideoScreen();
        client.method_1507(screen);
    }

    /** Starts the intro video and creates the intro world behind it. */
    public static void beginSingleplayer(class_310 client) {
        startIntro(client);
    }

    /**
     * The video screen is opened before world creation starts. Any screen that creation opens is
     * then pulled back by the AFTER_INIT handler.
     */
    private static void startIntro(class_310 client) {
        holdVideo(client, false);

        boolean started = IntroWorldCreator.begin(client);
        // If creation fails, active is cleared so that tick() stops holding the video on screen.
        if (!started) {
            LOGGER.warn("[SteveParable] World creation unavailable; falling back to world select.");
            active = false;
            client.method_1507(new class_526(new class_442()));
        }
    }

    private static void tick(class_310 client) {
        if (!active || screen == null) return;

        boolean videoDone = screen.isVideoDone();

        // Once the video ends, start a watchdog timer. If the world never loads, fall back to the
        // world select screen after 90 seconds so the player isn't stuck on the intro forever.
        if (videoDone && videoDoneAtMs == 0L) videoDoneAtMs = System.currentTimeMillis();

        if (videoDone && worldReady) {
            // Both video and world are ready: close the intro and hand control to the player.
            active = false;
            screen = null;
            client.method_1507(null);
        } else if (videoDone && !worldReady && System.currentTimeMillis() - videoDoneAtMs > 90_000L) {
            LOGGER.warn("[SteveParable] World not ready 90s after intro; giving up the hold.");
            active = false;
            screen = null;
            client.method_1507(new class_526(new class_442()));
        } else {
            // Otherwise keep the video on top, reclaiming it from anything that tried to open over it.
            if (client.field_1755 != screen) client.method_1507(screen);
        }
    }
}
