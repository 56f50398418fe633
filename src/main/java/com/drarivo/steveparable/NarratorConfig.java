package com.drarivo.steveparable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One-file config at {@code config/steveparable.json}: a master on/off kill
 * switch, the default voice + speaking speed, synthesis threads, output volume,
 * and startup behaviour.
 */
public final class NarratorConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("SteveParable");
    private static final String FILE_NAME = "steveparable.json";

    /** Master kill switch. false → no narrator, no title screen, no intro, no permadeath. */
    public boolean enabled = true;
    /** "alan" = Piper fast male (default); "kokoro" = higher quality but slower per new line. */
    public String voice = "alan";
    /** Per-engine speaker sub-id; -1 = use the engine's preset default. */
    public int speakerId = -1;
    /** Base speaking-speed multiplier; <1 = slower, >1 = faster. */
    public double speed = 1.0;
    /** CPU threads for sherpa-onnx inference. */
    public int numThreads = 4;
    /** Extra narrator output gain (1.0 = unchanged), applied on top of the game's volume settings. */
    public double volume = 1.0;
    /** Override model directory; empty = default. */
    public String modelDir = "";
    /** Download the model automatically on first run. */
    public boolean autoDownloadModel = true;
    /** Pre-generate narrator audio into the voice cache after a world loads. */
    public boolean pregenerateOnLoad = true;
    /** Worker thread count for pre-generation. */
    public int pregenWorkers = 0;
    /** Play the narrator's intro dialogue on singleplayer world load. */
    public boolean introOnSingleplayer = true;
    /** Replace the vanilla title screen with ours. */
    public boolean customTitleScreen = true;
    /** Show each line as a caption at the bottom of the screen, synced to the voice. */
    public boolean captions = true;
    /** Permanently delete the singleplayer world when the player dies. */
    public boolean deleteWorldOnDeath = true;

    private NarratorConfig() {
    }

    /** Effective speed multiplier, clamped to 0.5..2.0. */
    public float speedFactor() {
        // Values outside the range are clamped rather than rejected, so 3.0 acts as 2.0 and 0.1 as
        // 0.5.
        return (float) Math.max(0.5, Math.min(2.0, speed));
    }

    /** Stable signature of the active voice settings. */
    public String voiceSignature() {
        // Formatted with Locale.ROOT and three decimals so the string stays identical across
        // locales (e.g. "alan:-1:1.000", never "1,000"). Because the clamped factor is used,
        // speeds 2.5 and 3.0 yield the same signature.
        return voice + ":" + speakerId + ":" + String.format(Locale.ROOT, "%.3f", speedFactor());
    }

    /** Loads the config, or writes defaults if it doesn't exist yet. Never throws. */
    public static NarratorConfig loadOrCreate() {
        NarratorConfig cfg = new NarratorConfig();
        Path file = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);

        try {
            if (Files.exists(file)) {
                try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    // A file whose top level is not an object throws here. The outer catch then
                    // keeps whatever fields were already read and the defaults for the rest, and
                    // it skips the re-save, so the file is not overwritten.
                    JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                    // Each key falls back to the current default when it is absent or JSON null. A
                    // value of the wrong type throws, which is caught the same way.
                    cfg.enabled = bool(o, "enabled", cfg.enabled);
                    cfg.voice = str(o, "voice", cfg.voice);
                    cfg.speakerId = intOf(o, "speakerId", cfg.speakerId);
                    cfg.speed = dbl(o, "speed", cfg.speed);
                    cfg.numThreads = intOf(o, "numThreads", cfg.numThreads);
                    cfg.volume = dbl(o, "volume", cfg.volume);
                    cfg.modelDir = str(o, "modelDir", cfg.modelDir);
                    cfg.autoDownloadModel = bool(o, "autoDownloadModel", cfg.autoDownloadModel);
                    cfg.pregenerateOnLoad = bool(o, "pregenerateOnLoad", cfg.pregenerateOnLoad);
                    cfg.pregenWorkers = intOf(o, "pregenWorkers", cfg.pregenWorkers);
                    cfg.introOnSingleplayer = bool(o, "introOnSingleplayer", cfg.introOnSingleplayer);
                    cfg.customTitleScreen = bool(o, "customTitleScreen", cfg.customTitleScreen);
                    cfg.captions = bool(o, "captions", cfg.captions);
                    cfg.deleteWorldOnDeath = bool(o, "deleteWorldOnDeath", cfg.deleteWorldOnDeath);
                }
                // Re-save so newly added keys (and the readable comment) show up.
                cfg.save(file);
            } else {
                // createDirectories is a no-op when the config directory already exists.
                Files.createDirectories(file.getParent());
                cfg.save(file);
                LOGGER.info("[SteveParable] Created {}.", file);
            }
        } catch (Exception e) {
            LOGGER.warn("[SteveParable] Failed to read config ({}); using defaults. {}", file, e.toString());
        }
        return cfg;
    }

    /**
     * save() catches its own write errors, so loadOrCreate still returns the loaded values when
     * the disk is read-only.
     */
    private void save(Path file) {
        JsonObject o = new JsonObject();
        o.addProperty("_comment",
            "Offline neural narrator via sherpa-onnx. enabled: false turns the whole mod off (no narrator, title screen, intro, or permadeath). "
                + "voice: \"alan\" = fast British male (Piper, default); \"kokoro\" = higher quality but much slower per new line. "
                + "speakerId -1 = preset default (Kokoro: 9=bm_george, 10=bm_lewis British males, 0-8 US voices). speed<1 = slower. "
                + "Models auto-download once then run fully offline.");
        o.addProperty("enabled", enabled);
        o.addProperty("voice", voice);
        o.addProperty("speakerId", speakerId);
        o.addProperty("speed", speed);
        o.addProperty("numThreads", numThreads);
        o.addProperty("volume", volume);
        o.addProperty("modelDir", modelDir);
        o.addProperty("autoDownloadModel", autoDownloadModel);
        o.addProperty("pregenerateOnLoad", pregenerateOnLoad);
        o.addProperty("pregenWorkers", pregenWorkers);
        o.addProperty("introOnSingleplayer", introOnSingleplayer);
        o.addProperty("customTitleScreen", customTitleScreen);
        o.addProperty("captions", captions);
        o.addProperty("deleteWorldOnDeath", deleteWorldOnDeath);
        try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            // The whole file is regenerated from fields, so unknown keys and any user formatting
            // are dropped on every save.
            new GsonBuilder().setPrettyPrinting().create().toJson(o, w);
        } catch (Exception e) {
            LOGGER.warn("[SteveParable] Failed to write config {}: {}", file, e.toString());
        }
    }

    /** Persists the current settings back to {@code config/steveparable.json}. */
    public void saveToDisk() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        save(file);
    }

    private static String str(JsonObject o, String k, String d) {
        // getAsString also accepts numbers and booleans, so "voice": 5 becomes "5" rather than
        // failing.
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : d;
    }

    private static int intOf(JsonObject o, String k, int d) {
        // getAsInt truncates fractional numbers: 4.7 reads as 4.
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : d;
    }

    private static double dbl(JsonObject o, String k, double d) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : d;
    }

    private static boolean bool(JsonObject o, String k, boolean d) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsBoolean() : d;
    }
}
