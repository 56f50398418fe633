package com.drarivo.steveparable;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_442;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client setup hooks: opens the narrator setup screen from the title screen
 * when lines still need preparing, plus the demo-sample helper.
 */
public final class NarratorSetup {

    private static final Logger LOGGER = LoggerFactory.getLogger("SteveParable");

    private NarratorSetup() {}

    /** Registers the tick hook that opens the setup screen from the title screen. */
    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(NarratorSetup::onClientTick);
    }

    /**
     * Static and never reset, so the setup screen is offered at most once per launch, even if the
     * title screen is shown again.
     */
    private static boolean handled = false;

    private static void onClientTick(class_310 client) {
        if (handled) return;
        // Fire on EITHER the vanilla title screen or our Stanley replacement —
        // whichever shows first — but only once.
        if (!(client.field_1755 instanceof class_442)
                && !(client.field_1755 instanceof StanleyParableTitleScreen)) {
            return;
        }
        // Set before the config checks and the try block. A missing config, disabled
        // pre-generation or an exception all still stop further attempts.
        handled = true;

        try {
            NarratorConfig cfg = NarratorEngine.config();
            // The kill switch turns the whole mod off, the voice setup included.
            if (cfg == null || !cfg.enabled || !cfg.pregenerateOnLoad) return;
            String username = client.method_1548().method_1676();

            if (SherpaTts.isModelPresent(cfg)) {
                // Skip the screen entirely if there is nothing left to generate.
                if (NarratorEngine.uncachedCount(username) == 0) return;
                // The return target is a fresh title screen instance, not the screen that
                // triggered this hook.
                client.method_1507(new NarratorSetupScreen(username, false, new class_442()));
            } else {
                // No voice model installed yet — let the player choose one.
                client.method_1507(new NarratorSetupScreen(username, true, new class_442()));
            }
        } catch (Throwable t) {
            // Never let a setup-screen failure kill the title flow.
            LOGGER.warn("[SteveParable] Setup screen failed to open: {}", t.toString());
        }
    }

    /** Copies the bundled example clip for the given voice into the cache folder and plays it. */
    public static void playExample(String voice) {
        try {
            // The resource path uses the lowercased voice key. toLowerCase() without a Locale
            // follows the default locale.
            String resource = "/assets/steveparable/demo/" + voice.toLowerCase() + ".wav";
            try (InputStream in = NarratorSetup.class.getResourceAsStream(resource)) {
                if (in == null) {
                    LOGGER.warn("[SteveParable] No bundled example for voice '{}'.", voice);
                    return;
                }
                Path dir = FabricLoader.getInstance()
                        .getGameDir().resolve("steveparable_cache").resolve("examples");
                Files.createDirectories(dir);
                Path out = dir.resolve(voice.toLowerCase() + ".wav");
                // REPLACE_EXISTING lets the sample be replayed. Without it, the second play would
                // throw because the file exists, and only a warning would be logged.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                // The clip is copied to disk first because the player is handed a Path, not a
                // stream.
                NarratorAudioPlayer.play(out, null);
            }
        } catch (Throwable t) {
            // Any failure, including I/O and playback, is only logged, so a missing sample never
            // breaks the settings or setup screens.
            LOGGER.warn("[SteveParable] Could not play example for '{}': {}", voice, t.toString());
        }
    }
}
