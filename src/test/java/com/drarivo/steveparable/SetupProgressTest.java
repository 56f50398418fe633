/*
 * Checks that a setup with missing lines starts pre-generation on its own and that Skip to game
 * cancels it. The test captures System.err to read the mod's log and counts the cached .wav files.
 * unpackModel is also called by SetupNotNeededTest and must run before the first tick.
 */
package com.drarivo.steveparable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class SetupProgressTest {

    /** Jobs 4 and 6: with the model present and lines missing, progress mode starts by itself; Skip to game cancels it. */
    @Test
    void progressModeStartsByItselfAndSkipCancelsIt() throws Exception {
        class_310 client = Host.start(null);
        unpackModel();
        // System.err is swapped for a buffer so the mod's log lines can be searched; the finally
        // block restores it even if an assertion fails.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Host.until(() -> client.field_1755 instanceof NarratorSetupScreen, 10);
            assertTrue(client.labels().contains("Skip to game"), client.labels().toString());
            assertFalse(client.labels().contains("Begin"));
            assertTrue(client.press("Skip to game"));
            assertInstanceOf(StanleyParableTitleScreen.class, client.field_1755);
            // The prefix matches both the starting and the cancelled messages, so this waits for
            // pre-generation to report anything at all.
            Host.until(() -> log.toString().contains("Pre-generat"), 60);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Pre-generation cancelled at"), log.toString());
        try (Stream<Path> files = Files.list(Host.cache())) {
            // Fewer than all 208 lines cached shows that generation stopped partway.
            assertTrue(files.filter(p -> p.toString().endsWith(".wav")).count() < 208);
        }
    }

    /** Unpacks the stand-in alan model where the mod looks for it; call before the first tick, when the title hook runs. */
    static void unpackModel() throws Exception {
        Path models = Files.createDirectories(Host.gameDir.resolve("steveparable_models"));
        // Runs the system tar with bzip2 extraction into the models folder; inheritIO shows tar's
        // output in the test log, and exit code 0 is required.
        Process tar = new ProcessBuilder("tar", "xjf", Host.MODELS.resolve("vits-piper-en_GB-alan-medium.tar.bz2").toString(),
                "-C", models.toString()).inheritIO().start();
        assertEquals(0, tar.waitFor());
    }
}
