/*
 * Drives the narrator settings screens by pressing buttons by their labels, then checks the config
 * file, the cache directory and the played-sound counter for the result. The three tests run in
 * order on one started host: the first two stay on the title screen and the last one joins a
 * world, so reordering them changes which screens exist. The config is the steveparable.json path
 * under the game directory, read as raw text for byte-for-byte comparison or parsed with Gson.
 */
package com.drarivo.steveparable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_433;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Runs on the title first (no narration), then in a world. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsTest {

    /**
     * Shared by all three ordered tests and set once in start().
     */
    private static class_310 client;
    private static Path config;

    @BeforeAll
    static void start() throws Exception {
        client = Host.start("{\"pregenerateOnLoad\": false}");
        config = Host.gameDir.resolve("config/steveparable.json");
    }

    /** Job 8: Play example plays the bundled clip of the chosen voice; an unknown voice plays nothing. */
    @Test
    @Order(1)
    void playExamplePlaysTheChosenVoicesClip() throws Exception {
        client.press("Narrator Settings");
        client.press("Voice");
        // Host.sounds() is a running count, so playback shows as the count rising above this
        // snapshot within 10 s.
        long before = Host.sounds();
        assertTrue(client.press("Play example"));
        Host.until(() -> Host.sounds() > before, 10);
        // Playing the example also leaves the kokoro clip in the examples cache folder.
        assertTrue(Files.exists(Host.gameDir.resolve("steveparable_cache/examples/kokoro.wav")));

        long after = Host.sounds();
        // An unknown voice name: one tick later the counter must not have moved.
        NarratorSetup.playExample("nobody");
        Host.run(1);
        assertEquals(after, Host.sounds());
        client.press("Cancel");
    }

    /** Job 7 rules: Cancel leaves the config file untouched; Clear voice cache reports the count; Apply & pre-generate all starts progress mode. */
    @Test
    @Order(2)
    void cancelClearCacheAndPregenerate() throws Exception {
        // Raw text snapshot, so Cancel is checked to leave the file byte-identical even after
        // Voice and Speed were changed.
        String saved = Files.readString(config);
        client.press("Narrator Settings");
        client.press("Voice");
        client.press("Speed");
        assertTrue(client.press("Cancel"));
        assertInstanceOf(StanleyParableTitleScreen.class, client.field_1755);
        assertEquals(saved, Files.readString(config));

        Files.createDirectories(Host.cache());
        // Four files: state.json must survive the clear, and the other three give the expected
        // count of 3.
        for (String file : List.of("a.wav", "a.meta", "b.wav", "state.json")) Files.writeString(Host.cache().resolve(file), "{}");
        client.press("Narrator Settings");
        assertTrue(client.press("Clear voice cache"));
        Host.until(() -> Host.shows("Cleared 3 cached clips."), 10);
        assertTrue(Files.exists(Host.cache().resolve("state.json")));

        assertTrue(client.press("Apply & pre-generate all"));
        assertInstanceOf(NarratorSetupScreen.class, client.field_1755);
        // In progress mode the screen offers Skip to game and nothing else.
        assertEquals(List.of("Skip to game"), client.labels());
        client.press("Skip to game");
        assertInstanceOf(StanleyParableTitleScreen.class, client.field_1755);
    }

    /** Job 7: Apply saves voice, speaker, speed and volume and reloads the changed voice; N in game and the pause menu's Narrator button open the settings. */
    @Test
    @Order(3)
    void applySavesAndReloadsAndSettingsOpenInGame() throws Exception {
        client.press("Narrator Settings");
        // One press on each of the four options must produce the values asserted below; the label
        // doubles as the failure message.
        for (String option : List.of("Voice", "Kokoro voice", "Speed", "Volume")) assertTrue(client.press(option), option);
        assertTrue(client.press("Apply"));
        assertInstanceOf(StanleyParableTitleScreen.class, client.field_1755);
        JsonObject saved = JsonParser.parseString(Files.readString(config)).getAsJsonObject();
        assertEquals("kokoro", saved.get("voice").getAsString());
        assertEquals(10, saved.get("speakerId").getAsInt());
        assertEquals(1.1, saved.get("speed").getAsDouble());
        assertEquals(1.25, saved.get("volume").getAsDouble());
        // Reloading the changed voice is checked by the kokoro model directory appearing within 60
        // s.
        Host.until(() -> Files.isDirectory(Host.gameDir.resolve("steveparable_models/kokoro-en-v0_19")), 60);

        Host.joinWorld();
        // Key code 78 is GLFW's N, the in-game settings shortcut.
        client.pressKey(78);
        Host.run(0.2);
        assertInstanceOf(NarratorSettingsScreen.class, client.field_1755);
        client.press("Cancel");
        // Cancel from the in-game settings returns to no screen at all.
        assertNull(client.field_1755);

        client.pressEscape();
        assertInstanceOf(class_433.class, client.field_1755);
        // N over the pause menu must not open settings; only the menu's Narrator button does, and
        // Cancel then returns to the pause menu.
        client.pressKey(78);
        Host.run(0.2);
        assertInstanceOf(class_433.class, client.field_1755);
        assertTrue(client.press("Narrator"));
        assertInstanceOf(NarratorSettingsScreen.class, client.field_1755);
        client.press("Cancel");
        assertInstanceOf(class_433.class, client.field_1755);
    }
}
