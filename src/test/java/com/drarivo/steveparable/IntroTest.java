package com.drarivo.steveparable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_442;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** New Game runs first, from the title; Watch Intro runs after it, from the title it returns to. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IntroTest {

    private static class_310 client;
    private static Path world;

    @BeforeAll
    static void start() throws Exception {
        // Without a voice model the narrator stays silent, so a clip played during the intro is its soundtrack.
        client = Host.start("{\"pregenerateOnLoad\": false, \"autoDownloadModel\": false}");
        world = Host.gameDir.resolve("saves/the-steve-parable");
    }

    /** Job 9: New Game plays the video and sound while a fresh world is created behind it, then reveals the game. */
    @Test
    @Order(1)
    void newGamePlaysIntroOverFreshWorldThenRevealsGame() throws Exception {
        // A stale save and progress file are planted so the test can check that New Game wipes the
        // world but keeps the session count.
        Files.createDirectories(world);
        Files.writeString(world.resolve("old-save-marker"), "x");
        Files.createDirectories(Host.cache());
        Path state = Host.cache().resolve("state.json");
        Files.writeString(state, "{\"triggered\": [\"first_spawn\", \"craft_conduit\"], \"sessionCount\": 3}");
        long sounds = Host.sounds();

        // Checked right after the press, before any tick, so the old world is already replaced and
        // the progress reset by then.
        assertTrue(client.press("New Game"));
        assertInstanceOf(IntroVideoScreen.class, client.field_1755);
        assertFalse(Files.exists(world.resolve("old-save-marker")));
        assertTrue(Files.exists(world.resolve("level.dat")));
        JsonObject progress = JsonParser.parseString(Files.readString(state)).getAsJsonObject();
        assertEquals(0, progress.getAsJsonArray("triggered").size());
        assertEquals(3, progress.get("sessionCount").getAsInt());

        // Waits until the player is in the world and at least one new sound line has opened.
        Host.until(() -> client.field_1724 != null && Host.sounds() > sounds, 10);
        Host.run(1);
        assertInstanceOf(IntroVideoScreen.class, client.field_1755);
        // More than 10 texture uploads during the video shows its frames keep changing.
        assertTrue(client.method_1531().uploads > 10);
        assertNotNull(client.method_1531().textures.get(class_2960.method_60655("steveparable", "intro_frame")));

        // The game is revealed once no screen is open.
        Host.until(() -> client.field_1755 == null, 45);
        assertEquals("the-steve-parable", client.method_1576().method_27728().method_150());
    }

    /** Job 9: Watch Intro plays the video alone, without creating or joining a world. */
    @Test
    @Order(2)
    void watchIntroPlaysVideoWithoutWorld() throws Exception {
        client.method_56134(new class_442());
        // Removes the world the first test made, so the check at the end proves Watch Intro
        // creates none.
        WorldManager.deleteIfExists(client);
        // Uploads are counted from here, so only frames of this playback count.
        int uploads = client.method_1531().uploads;
        assertTrue(client.press("Watch Intro"));
        Host.run(1);
        assertInstanceOf(IntroVideoScreen.class, client.field_1755);
        assertTrue(client.method_1531().uploads > uploads);
        assertNull(client.field_1724);
        // When the video ends, the title comes back and still no world was made.
        Host.until(() -> client.field_1755 instanceof StanleyParableTitleScreen, 45);
        assertFalse(Files.exists(world));
    }
}
