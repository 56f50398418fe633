package com.drarivo.steveparable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest {

    /** Job 1: the host finds the entrypoint, which loads the script, config and audio and registers everything. */
    @Test
    void startsFromFabricModJson() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // stderr is captured only during start; the finally restores it even if start throws.
        System.setErr(new PrintStream(log, true));
        try {
            Host.start("{\"pregenerateOnLoad\": false}");
        } finally {
            System.setErr(err);
        }
        String[] lines = log.toString().strip().split("\n");
        assertTrue(log.toString().contains("Loaded 208 narrator lines, 205 triggers."), log.toString());
        // The readiness message must be the last line logged, after the script, config and audio
        // have loaded.
        assertTrue(lines[lines.length - 1].endsWith("[SteveParable] The narrator is watching."), log.toString());
        assertTrue(Files.exists(Host.gameDir.resolve("config/steveparable.json")));
        // Registered listeners are live: the title is replaced, and N opens the settings in a world.
        assertInstanceOf(StanleyParableTitleScreen.class, Host.client.field_1755);
        Host.joinWorld();
        Host.client.pressKey(78);
        Host.run(0.2);
        assertInstanceOf(NarratorSettingsScreen.class, Host.client.field_1755);
        // The audio thread must be running once start returns.
        assertEquals(true, Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("SteveParable-Audio")));
    }
}
