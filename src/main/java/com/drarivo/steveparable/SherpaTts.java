package com.drarivo.steveparable;

import com.k2fsa.sherpa.onnx.GeneratedAudio;
import com.k2fsa.sherpa.onnx.OfflineTts;
import com.k2fsa.sherpa.onnx.OfflineTtsConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsKokoroModelConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsModelConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsVitsModelConfig;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The narrator's voice: sherpa-onnx offline TTS models, downloaded once into the
 * model folder, one shared engine for live lines plus extra engines for
 * pre-generation.
 */
public final class SherpaTts {

    /**
     * All log lines share one logger name, so they filter together with the mod's other output.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("SteveParable");
    private static final String DEFAULT_BASE_URL =
            "https://github.com/k2-fsa/sherpa-onnx/releases/download/tts-models";

    /** A voice: its model archive (and the folder it unpacks to), model file, kind and default speaker. */
    public record Preset(String archive, String modelFile, boolean kokoro, int defaultSpeaker) {}

    /** Voice key → preset; the first one is the default voice. */
    public static final Map<String, Preset> PRESETS;
    static {
        // Insertion order is kept, so "alan" stays first as the default voice; voiceKey also names
        // "alan" directly, so changing the default means changing both.
        Map<String, Preset> p = new LinkedHashMap<>();
        p.put("alan",   new Preset("vits-piper-en_GB-alan-medium", "en_GB-alan-medium.onnx", false, 0));
        // Kokoro speakers: 0-8 US voices, 9 bm_george, 10 bm_lewis.
        p.put("kokoro", new Preset("kokoro-en-v0_19", "model.onnx", true, 9));
        // The map is read-only, so presets cannot be added or replaced at run time.
        PRESETS = Collections.unmodifiableMap(p);
    }

    /** The shared engine and the voice signature it was loaded for; guarded by the class lock. */
    private static OfflineTts shared;
    /**
     * Set only together with shared, and cleared with it, so it is null whenever no engine is
     * loaded.
     */
    private static String sharedSignature;

    private SherpaTts() {}

    /** The voice key in use: an unknown one falls back to "alan". */
    private static String voiceKey(NarratorConfig cfg) {
        // A null voice also falls back, since containsKey(null) on this map is simply false.
        return PRESETS.containsKey(cfg.voice) ? cfg.voice : "alan";
    }

    private static Preset preset(NarratorConfig cfg) {
        return PRESETS.get(voiceKey(cfg));
    }

    private static Path modelRoot(NarratorConfig cfg) {
        // A null or blank modelDir means the steveparable_models folder inside the game folder.
        if (cfg.modelDir != null && !cfg.modelDir.isBlank()) return Path.of(cfg.modelDir);
        return FabricLoader.getInstance().getGameDir().resolve("steveparable_models");
    }

    private static Path presetDir(NarratorConfig cfg) {
        return modelRoot(cfg).resolve(preset(cfg).archive());
    }

    /** Whether every file the engine needs for {@code cfg.voice} is on disk. */
    public static boolean isModelPresent(NarratorConfig cfg) {
        try {
            Preset p = preset(cfg);
            Path dir = presetDir(cfg);
            // Kokoro also needs voices.bin; the VITS preset needs only the model, tokens and
            // espeak data.
            return Files.isRegularFile(dir.resolve(p.modelFile()))
                    && Files.isRegularFile(dir.resolve("tokens.txt"))
                    && Files.isDirectory(dir.resolve("espeak-ng-data"))
                    && (!p.kokoro() || Files.isRegularFile(dir.resolve("voices.bin")));
        } catch (Exception e) {
            // An unusable modelDir (e.g. an invalid path) counts as no model.
            return false;
        }
    }

    /**
     * Makes sure the shared engine is loaded for the current voice settings,
     * downloading the model first when it is missing and allowed. Never throws.
     */
    public static synchronized boolean ensureInit(NarratorConfig cfg, NarratorProgress progress) {
        try {
            String signature = cfg.voiceSignature();
            // The same signature with an engine already loaded is reused as is, with no disk check
            // and no reload.
            if (shared != null && signature.equals(sharedSignature)) return true;
            if (!isModelPresent(cfg)) {
                if (!cfg.autoDownloadModel) {
                    return failed(progress, "Voice model missing and automatic download is off.");
                }
                String reason = download(cfg, progress);
                if (reason != null) return failed(progress, reason);
                // Checked again because an archive can unpack cleanly and still lack the files
                // this voice needs.
                if (!isModelPresent(cfg)) {
                    return failed(progress, "The downloaded archive did not contain the voice model.");
                }
            }
            // A loaded engine for other settings is freed before the new one loads.
            reset();
            // If buildEngine throws, shared and sharedSignature are both already null, so the next
            // call tries again.
            shared = buildEngine(cfg);
            sharedSignature = signature;
            LOGGER.info("[SteveParable] Voice '{}' loaded from {}.", voiceKey(cfg), presetDir(cfg));
            return true;
        } catch (Throwable t) {
            // Throwable rather than Exception, so Errors raised while loading the engine also end
            // in failed() and nothing escapes.
            return failed(progress, "Could not load the voice: " + t.getMessage());
        }
    }

    /**
     * Always returns false so callers can write "return failed(...)".
     */
    private static boolean failed(NarratorProgress progress, String reason) {
        LOGGER.warn("[SteveParable] {}", reason);
        if (progress != null) progress.fail(reason);
        return false;
    }

    /** Downloads and unpacks the preset's archive into the model folder; returns null or why it failed. */
    private static String download(NarratorConfig cfg, NarratorProgress progress) {
        String archive = preset(cfg).archive();
        // Read at call time so runs and tests can point it at a local server.
        String base = System.getProperty("steveparable.modelBaseUrl", DEFAULT_BASE_URL);
        String url = base.replaceAll("/+$", "") + "/" + archive + ".tar.bz2";
        Path root = modelRoot(cfg);
        // The .part file sits beside the unpacked folders and is deleted in finally on every
        // outcome, so only the unpacked voice stays.
        Path part = root.resolve(archive + ".tar.bz2.part");
        LOGGER.info("[SteveParable] Downloading voice model {}.", url);
        try {
            Files.createDirectories(root);
            HttpClient client = HttpClient.newBuilder()
                    .followRedirects(HttpClient.Redirect.NORMAL)
                    .connectTimeout(Duration.ofSeconds(30))
                    .build();
            HttpResponse<InputStream> response = client.send(
                    HttpRequest.newBuilder(URI.create(url)).GET().build(),
                    HttpResponse.BodyHandlers.ofInputStream());
            try (InputStream in = response.body()) {
                // The body is opened in the try before the status check, so a non-200 response
                // stream is closed too.
                if (response.statusCode() != 200) {
                    return "Voice download failed: HTTP " + response.statusCode() + " for " + url;
                }
                // Without a Content-Length the total stays 0 and the screen shows no byte counts.
                long length = response.headers().firstValueAsLong("Content-Length").orElse(0L);
                if (progress != null) {
                    progress.begin(NarratorProgress.Phase.DOWNLOADING,
                            "Downloading the " + voiceKey(cfg) + " voice…", length);
                }
                try (OutputStream out = Files.newOutputStream(part)) {
                    byte[] buf = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        if (progress != null) progress.addCurrent(n);
                    }
                }
            }
            if (progress != null) progress.setMessage("Unpacking the " + voiceKey(cfg) + " voice…");
            // Unpacking starts only after the output stream is closed, so the whole archive is
            // flushed to disk.
            extract(part, root);
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
            return "Voice download interrupted.";
        } catch (Exception e) {
            // toString keeps the exception class in the message, which the setup screen shows.
            return "Voice download failed: " + e;
        } finally {
            try { Files.deleteIfExists(part); } catch (IOException ignored) {}
        }
    }

    /** Unpacks a .tar.bz2 into {@code root}, refusing entries that would land outside it. */
    private static void extract(Path archive, Path root) throws IOException {
        // Root and entries are both absolute and normalized, so startsWith compares paths of the
        // same form.
        Path target = root.toAbsolutePath().normalize();
        try (TarArchiveInputStream tar = new TarArchiveInputStream(new BZip2CompressorInputStream(
                new BufferedInputStream(Files.newInputStream(archive))))) {
            TarArchiveEntry entry;
            while ((entry = tar.getNextEntry()) != null) {
                // An entry such as "../escaped.txt" normalizes to a path beside the folder and
                // aborts the whole unpack; files written before it stay.
                Path dest = target.resolve(entry.getName()).normalize();
                if (!dest.startsWith(target)) {
                    throw new IOException("Archive entry outside the model folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(dest);
                } else if (entry.isFile()) {
                    Files.createDirectories(dest.getParent());
                    // Copies only the current entry's bytes from the tar stream; REPLACE_EXISTING
                    // lets a second download overwrite an earlier unpack.
                    Files.copy(tar, dest, StandardCopyOption.REPLACE_EXISTING);
                }
                // Links and other special entries are skipped.
            }
        }
    }

    /** Releases the shared engine; the next ensureInit loads it again. */
    public static synchronized void reset() {
        // Does nothing when no engine is loaded.
        if (shared != null) {
            releaseEngine(shared);
            shared = null;
            sharedSignature = null;
        }
    }

    private static OfflineTts buildEngine(NarratorConfig cfg) {
        Preset p = preset(cfg);
        Path dir = presetDir(cfg);
        String model = dir.resolve(p.modelFile()).toString();
        String tokens = dir.resolve("tokens.txt").toString();
        String dataDir = dir.resolve("espeak-ng-data").toString();
        OfflineTtsModelConfig.Builder modelConfig = OfflineTtsModelConfig.builder()
                .setNumThreads(Math.max(1, cfg.numThreads))
                .setDebug(false);
        if (p.kokoro()) {
            modelConfig.setKokoro(OfflineTtsKokoroModelConfig.builder()
                    .setModel(model)
                    .setVoices(dir.resolve("voices.bin").toString())
                    .setTokens(tokens)
                    .setDataDir(dataDir)
                    .build());
        } else {
            modelConfig.setVits(OfflineTtsVitsModelConfig.builder()
                    .setModel(model)
                    .setTokens(tokens)
                    .setDataDir(dataDir)
                    .build());
        }
        return new OfflineTts(OfflineTtsConfig.builder().setModel(modelConfig.build()).build());
    }

    /** A new engine of its own (for a pre-generation worker), or null when it cannot be loaded. */
    public static Object createEngine(NarratorConfig cfg) {
        try {
            return buildEngine(cfg);
        } catch (Throwable t) {
            LOGGER.warn("[SteveParable] Could not create a voice engine: {}", t.toString());
            return null;
        }
    }

    public static void releaseEngine(Object engine) {
        try {
            // Null or any other object is ignored.
            if (engine instanceof OfflineTts tts) tts.release();
        } catch (Throwable t) {
            LOGGER.warn("[SteveParable] Could not release a voice engine: {}", t.toString());
        }
    }

    /** Speaks {@code text} into a WAV at {@code out} with the shared engine. */
    public static synchronized boolean synthesize(NarratorConfig cfg, String text, Path out) {
        if (shared == null) {
            LOGGER.warn("[SteveParable] Voice engine not loaded; cannot synthesize.");
            return false;
        }
        // Runs under the class lock, so reset cannot release the shared engine mid-synthesis.
        return synthesizeWith(shared, cfg, text, out);
    }

    /** Speaks {@code text} into a WAV at {@code out} with the given engine; false on any failure. */
    public static boolean synthesizeWith(Object engine, NarratorConfig cfg, String text, Path out) {
        try {
            // A negative speakerId means the preset's default: -1 with kokoro gives speaker 9.
            int speaker = cfg.speakerId >= 0 ? cfg.speakerId : preset(cfg).defaultSpeaker();
            GeneratedAudio audio = ((OfflineTts) engine).generate(text, speaker, cfg.speedFactor());
            // An empty sample array counts as failure, and no file is written.
            if (audio.getSamples().length == 0) {
                LOGGER.warn("[SteveParable] No audio generated for \"{}\".", text);
                return false;
            }
            if (!audio.save(out.toString())) {
                LOGGER.warn("[SteveParable] Could not write {}.", out);
                return false;
            }
            return true;
        } catch (Throwable t) {
            LOGGER.warn("[SteveParable] Synthesis failed: {}", t.toString());
            return false;
        }
    }
}
