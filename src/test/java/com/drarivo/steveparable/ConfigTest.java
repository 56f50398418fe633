/*
 * Checks how NarratorConfig meets its JSON file: the defaults written on a first start, saveToDisk
 * writing edited values, and how loadOrCreate reads present, null and wrongly typed keys and when
 * it rewrites the file.
 */
package com.drarivo.steveparable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class ConfigTest {

    /**
     * Reads the whole file again on each call, so every assertion sees what is on disk at that
     * moment.
     */
    private static JsonObject json(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /** Job 2: the first start writes the defaults; saveToDisk writes the current values. */
    @Test
    void firstStartWritesDefaultsAndSaveWrites() throws Exception {
        // A null config writes no file before start, so whatever is there afterwards was written
        // by the mod.
        Host.start(null);
        Path file = Host.gameDir.resolve("config/steveparable.json");
        JsonObject o = json(file);
        assertTrue(o.get("enabled").getAsBoolean());
        assertEquals("alan", o.get("voice").getAsString());
        assertEquals(-1, o.get("speakerId").getAsInt());
        assertTrue(o.get("deleteWorldOnDeath").getAsBoolean());

        // Edits the object NarratorEngine.config returns and saves it; the file is then read again
        // for the new values.
        NarratorConfig cfg = NarratorEngine.config();
        cfg.voice = "kokoro";
        cfg.volume = 0.5;
        cfg.saveToDisk();
        assertEquals("kokoro", json(file).get("voice").getAsString());
        assertEquals(0.5, json(file).get("volume").getAsDouble());
    }

    /** Rules of reading: values are read, null means default, a wrong type keeps the defaults for the rest and the file. */
    @Test
    void readingRules() throws Exception {
        // Sets the game folder directly instead of going through Host.start, so loadOrCreate runs
        // against an empty temporary folder.
        FabricLoader.getInstance().gameDir = Files.createTempDirectory("steve");
        Path file = FabricLoader.getInstance().getConfigDir().resolve("steveparable.json");
        Files.createDirectories(file.getParent());

        // speed 3.0 lies above the range the signature allows, modelDir is an explicit null, and
        // deleteWorldOnDeath is absent so the later check can show the file was rewritten.
        Files.writeString(file, "{\"voice\": \"kokoro\", \"speed\": 3.0, \"captions\": false, \"modelDir\": null}");
        NarratorConfig cfg = NarratorConfig.loadOrCreate();
        assertEquals("kokoro", cfg.voice);
        assertFalse(cfg.captions);
        assertEquals("", cfg.modelDir);
        // The speed is clamped to 2.0 in the signature; the file is re-saved with every key.
        assertEquals("kokoro:-1:2.000", cfg.voiceSignature());
        assertTrue(json(file).has("deleteWorldOnDeath"));

        // speakerId holds a string where a number belongs; enabled comes before it and captions
        // after it.
        String bad = "{\"enabled\": false, \"speakerId\": \"ten\", \"captions\": false}";
        Files.writeString(file, bad);
        cfg = NarratorConfig.loadOrCreate();
        assertFalse(cfg.enabled);
        // enabled keeps the file's false while speakerId and captions stay at their defaults, -1
        // and true, so keys after the bad one are not read.
        assertEquals(-1, cfg.speakerId);
        assertTrue(cfg.captions);
        // Unlike the valid case above, the file is left exactly as written.
        assertEquals(bad, Files.readString(file));
    }
}
