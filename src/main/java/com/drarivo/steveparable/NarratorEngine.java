/*
 * Loads narrator lines and trigger-to-line mappings from two bundled JSON resources into static
 * maps, then turns play requests into audio by synthesizing WAV files into a per-player disk cache
 * and handing them to NarratorAudioPlayer. init must run first: it fills the maps and sets config,
 * and until then most paths return early on a null config. Live lines, the goodbye line, voice
 * changes and preparation are all queued on the single-thread SYNTH executor, so they run one at a
 * time in submission order. Preparation fans out to its own worker threads but keeps SYNTH blocked
 * until they finish. Cache file names come from a hash of line id, username, voice signature and
 * resolved text, so a change to any of them misses the cache.
 */
package com.drarivo.steveparable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry lifecycle + trigger API. Synthesis requests are serialized on a single
 * worker thread.
 */
public final class NarratorEngine {

    public static final Logger LOGGER = LoggerFactory.getLogger("SteveParable");

    /**
     * Both paths are read from the classpath. A missing script only logs a warning, and a missing
     * trigger file is skipped without any message.
     */
    private static final String SCRIPT_RESOURCE   = "/assets/steveparable/narrator_script.json";
    private static final String TRIGGERS_RESOURCE = "/assets/steveparable/narrator_triggers.json";

    /**
     * Maps a line id to its raw text, which may hold a {name} placeholder that is replaced with
     * the username at use time. It is filled only during init and is read from worker threads
     * afterwards without locking.
     */
    private static final Map<String, String>       lines    = new HashMap<>();
    /**
     * Maps a trigger name to its ordered line ids. Every stored list comes from List.of or
     * List.copyOf, so it cannot be modified. Script entries are stored first, and the overrides
     * file only adds triggers that are still absent.
     */
    private static final Map<String, List<String>> triggers = new HashMap<>();
    /** Ordered list of every line id — used to enumerate pre-generation work. */
    private static final List<String>              orderedLineIds = new ArrayList<>();
    /**
     * A single thread means queued tasks never overlap. Making it a daemon keeps it from holding
     * the JVM open at exit.
     */
    private static final ExecutorService           SYNTH    = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SteveParable-TTS");
        t.setDaemon(true);
        return t;
    });

    /**
     * Null until init runs. Each task copies it into a local once, so the task sees one consistent
     * value even if it is replaced mid-task.
     */
    private static volatile NarratorConfig config;
    /** Wall-clock millis of the most recent TTS request we actually accepted. */
    private static volatile long lastRequestMs = 0L;

    private NarratorEngine() {}

    /** Milliseconds since the last submitted TTS request, or {@link Long#MAX_VALUE} if never. */
    public static long msSinceLastRequest() {
        // Zero marks "never requested". For example, a request at 1000 ms with the clock now at
        // 1500 gives 500.
        return lastRequestMs == 0L ? Long.MAX_VALUE : System.currentTimeMillis() - lastRequestMs;
    }

    /**
     * The script loads before the overrides so that putIfAbsent lets script-defined triggers win.
     * A load failure is only logged, and config is still loaded, so the engine runs with whatever
     * lines were read before the exception.
     */
    public static void init() {
        try {
            loadScript();
            loadTriggerOverrides();
            LOGGER.info("[SteveParable] Loaded {} narrator lines, {} triggers.",
                    lines.size(), triggers.size());
        } catch (Exception e) {
            LOGGER.warn("[SteveParable] Failed to load narrator script: {}", e.toString());
        }
        config = NarratorConfig.loadOrCreate();
        NarratorAudioPlayer.setVolume((float) config.volume);
    }

    public static NarratorConfig config() { return config; }

    /** Called after the user picks a new voice. Reloads the model on the synth worker. */
    public static void applyVoiceChange() {
        // Queued behind pending requests, so the model is never reset while this thread is
        // synthesizing. No progress object is passed.
        SYNTH.submit(() -> {
            try {
                NarratorConfig cfg = config;
                if (cfg == null) return;
                SherpaTts.reset();
                SherpaTts.ensureInit(cfg, null);
            } catch (Throwable t) {
                LOGGER.warn("[SteveParable] Voice change failed: {}", t.toString());
            }
        });
    }

    /** Total number of narrator lines the script defines. */
    public static int lineCount() { return orderedLineIds.size(); }

    /** Number of lines not yet cached for the given player. Cheap filesystem check. */
    public static int uncachedCount(String username) {
        NarratorConfig cfg = config;
        // Without a config, every line is reported as missing.
        if (cfg == null) return orderedLineIds.size();

        // The key must be built exactly as ensureSynthesized builds it, or the count drifts. Only
        // the .wav file's existence is checked and the .meta is not read, so a WAV with unreadable
        // meta counts as cached here even though ensureSynthesized would regenerate it.
        String voiceSig = cfg.voiceSignature();
        Path dir = getCacheDir(username);
        int missing = 0;
        for (String id : orderedLineIds) {
            String raw = lines.get(id);
            if (raw == null) continue;
            String resolved = raw.replace("{name}", username);
            try {
                String key = sha256Hex(id + ":" + username + ":" + voiceSig + ":" + resolved)
                        .substring(0, 16);
                if (!Files.exists(dir.resolve(key + ".wav"))) missing++;
            } catch (Exception e) {
                // A hashing failure counts the line as missing.
                missing++;
            }
        }
        return missing;
    }

    /**
     * Top-level voice prep: ensure model files, then pre-generate and cache every
     * line. Runs on the SYNTH worker so live narrator requests queue behind it.
     * Reports progress through the supplied {@link NarratorProgress}.
     */
    public static void startPreparation(String username, NarratorProgress progress) {
        // The model is reset, then initialized with the progress object so that any download phase
        // can report through it. Everything runs on SYNTH, so live requests wait until preparation
        // ends.
        SYNTH.submit(() -> {
            try {
                NarratorConfig cfg = config;
                if (cfg == null) {
                    progress.fail("Configuration not loaded.");
                    return;
                }
                SherpaTts.reset();
                if (!SherpaTts.ensureInit(cfg, progress)) {
                    // ensureInit may already have failed the progress with a more specific
                    // message. That message is only overwritten when the tracker is not yet
                    // finished.
                    if (!progress.isFinished()) progress.fail("Voice engine unavailable.");
                    return;
                }
                pregenerate(username, cfg, progress);
            } catch (Throwable t) {
                LOGGER.warn("[SteveParable] Preparation failed: {}", t.toString());
                progress.fail("Preparation failed: " + t);
            }
        });
    }

    private static void pregenerate(String username, NarratorConfig cfg, NarratorProgress progress) {
        List<String> ids = orderedLineIds;
        int total = ids.size();
        progress.begin(NarratorProgress.Phase.GENERATING, "Getting the narrator's lines ready…", total);

        // Worker count: the configured value, or up to 4 based on available cores;
        // never more than the number of lines.
        int cores = Runtime.getRuntime().availableProcessors();
        // Example: with pregenWorkers 0 and 8 cores, min(4, 7) gives 4; with 2 cores, the result
        // is max(1, min(4, 1)) = 1. The clamp to total means 3 lines use at most 3 workers, and 0
        // lines still gives 1.
        int workers = cfg.pregenWorkers > 0 ? cfg.pregenWorkers
                : Math.max(1, Math.min(4, cores - 1));
        workers = Math.max(1, Math.min(workers, total));

        progress.setMessage("Warming up " + workers + (workers == 1 ? " voice worker…" : " voice workers…"));
        // An engine that fails to create (returns null) is skipped, so fewer workers may run than
        // the message announced.
        List<Object> engines = new ArrayList<>();
        for (int i = 0; i < workers; i++) {
            Object e = SherpaTts.createEngine(cfg);
            if (e != null) engines.add(e);
        }
        progress.setMessage("Getting the narrator's lines ready…");

        // cursor hands out each index exactly once across workers, so no line is synthesized
        // twice. done counts finished lines across all workers for the progress bar.
        AtomicInteger cursor = new AtomicInteger(0);
        AtomicLong done = new AtomicLong(0);

        // A null engine makes ensureSynthesized use the shared SherpaTts instance instead of a
        // per-worker one.
        if (engines.isEmpty()) {
            // Couldn't create engines — fall back to a single-threaded path on the
            // shared instance so we still make progress.
            for (String id : ids) {
                if (progress.isCancelled()) return;
                synthesizeOne(cfg, id, username, null);
                progress.setCurrent(done.incrementAndGet());
            }
            progress.finish("The narrator is ready.");
            return;
        }

        // There is one count per worker. await blocks the SYNTH thread until every worker exits,
        // and only then does the finally release the engines.
        CountDownLatch latch = new CountDownLatch(engines.size());
        for (Object engine : engines) {
            Thread t = new Thread(() -> {
                try {
                    int idx;
                    while ((idx = cursor.getAndIncrement()) < total) {
                        // Cancellation is checked before each line, so a line already being
                        // synthesized still completes.
                        if (progress.isCancelled()) return;
                        synthesizeOne(cfg, ids.get(idx), username, engine);
                        progress.setCurrent(done.incrementAndGet());
                    }
                } catch (Throwable e) {
                    // An error ends only this worker. The others keep claiming indices, and finish
                    // is still reported afterwards.
                    LOGGER.warn("[SteveParable] Pre-gen worker error: {}", e.toString());
                } finally {
                    latch.countDown();
                }
            }, "SteveParable-Pregen");
            t.setDaemon(true);
            t.start();
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            for (Object e : engines) SherpaTts.releaseEngine(e);
        }

        // When cancelled, no finish is reported; callers observe the stop through isCancelled.
        if (progress.isCancelled()) {
            LOGGER.info("[SteveParable] Pre-generation cancelled at {}/{}.", done.get(), total);
            return;
        }
        progress.finish("The narrator is ready.");
        LOGGER.info("[SteveParable] Pre-generated {} lines for {} with {} workers.",
                done.get(), username, engines.size());
    }

    /**
     * An unknown id is skipped. The returned path is discarded because only the cached file
     * matters here.
     */
    private static void synthesizeOne(NarratorConfig cfg, String id, String username, Object engine) {
        String raw = lines.get(id);
        if (raw == null) return;
        String resolved = raw.replace("{name}", username);
        ensureSynthesized(cfg, id, username, resolved, engine);
    }

    // ----- public trigger API --------------------------------------------------

    public static boolean hasTrigger(String trigger) { return triggers.containsKey(trigger); }

    /**
     * A null config does not block playback; only an explicitly disabled config does. A trigger
     * with several lines plays as a sequence, which also bypasses the saturation gate in submit.
     */
    public static void playTrigger(String trigger, String username) {
        NarratorConfig cfg = config;
        if (cfg != null && !cfg.enabled) return;
        List<String> ids = triggers.get(trigger);
        if (ids == null || ids.isEmpty()) {
            LOGGER.debug("[SteveParable] No lines for trigger '{}'", trigger);
            return;
        }
        submit(ids, username, ids.size() > 1);
    }

    public static void playLine(String lineId, String username) {
        // Always a single line, so it can be dropped when the player is saturated. It does not
        // check the enabled flag.
        submit(List.of(lineId), username, false);
    }

    /** Returns the resolved text of the first line for a trigger, or null if none. */
    public static String firstLineText(String trigger, String username) {
        // Returns text only and never synthesizes. Only the first id of a multi-line trigger is
        // used.
        List<String> ids = triggers.get(trigger);
        if (ids == null || ids.isEmpty()) return null;
        String raw = lines.get(ids.get(0));
        return raw == null ? null : raw.replace("{name}", username);
    }

    /**
     * Skips both the enabled check and the saturation gate, and plays only the first goodbye line
     * through playPriority.
     */
    public static void playGoodbye(String username) {
        List<String> ids = triggers.get("goodbye");
        if (ids == null || ids.isEmpty()) return;
        String id = ids.get(0);
        // Set at submission time, not when audio starts playing.
        lastRequestMs = System.currentTimeMillis();
        SYNTH.submit(() -> {
            try {
                NarratorConfig cfg = config;
                if (cfg == null || !SherpaTts.ensureInit(cfg, null)) return;
                String raw = lines.get(id);
                if (raw == null) return;
                String resolved = raw.replace("{name}", username);
                Path audio = ensureSynthesized(cfg, id, username, resolved, null);
                if (audio != null) NarratorAudioPlayer.playPriority(audio, resolved);
            } catch (Throwable t) {
                LOGGER.warn("[SteveParable] Goodbye line failed: {}", t.toString());
            }
        });
    }

    // ----- internal synth + dispatch ------------------------------------------

    private static void submit(List<String> ids, String username, boolean sequence) {
        // Saturation gate: if the narrator is saturated and the caller wants a
        // single line (not a sequence), drop it.
        if (!sequence && NarratorAudioPlayer.isSaturated()) {
            LOGGER.debug("[SteveParable] Narrator busy, dropping {}", ids);
            return;
        }
        // Updated only for requests that pass the gate, so dropped lines do not count toward
        // msSinceLastRequest.
        lastRequestMs = System.currentTimeMillis();
        SYNTH.submit(() -> {
            try {
                NarratorConfig cfg = config;
                // If the voice engine cannot initialize, the whole request is dropped without
                // feedback.
                if (cfg == null || !SherpaTts.ensureInit(cfg, null)) return;

                List<Path>   files    = new ArrayList<>();
                List<String> captions = new ArrayList<>();
                // files and captions are appended together, and only on success, so their indices
                // stay aligned. A line that fails is left out and the rest of a sequence still
                // plays.
                for (String id : ids) {
                    String raw = lines.get(id);
                    if (raw == null) { LOGGER.debug("[SteveParable] Unknown line id '{}'", id); continue; }
                    String resolved = raw.replace("{name}", username);
                    Path audio = ensureSynthesized(cfg, id, username, resolved, null);
                    if (audio != null) { files.add(audio); captions.add(resolved); }
                }
                if (files.isEmpty()) return;
                if (sequence) {
                    NarratorAudioPlayer.playSequence(files, captions);
                } else {
                    NarratorAudioPlayer.play(files.get(0), captions.get(0));
                }
            } catch (Throwable t) {
                LOGGER.warn("[SteveParable] TTS failed for {}: {}", ids, t.toString());
            }
        });
    }

    /**
     * Look up the cache for {@code text} keyed by voice signature.
     * Synthesizes if missing. {@code engine} may be null (then we use the shared
     * one); pre-generation workers pass their own engine.
     */
    private static Path ensureSynthesized(NarratorConfig cfg, String lineId,
                                          String username, String text, Object engine) {
        try {
            String voiceSig = cfg.voiceSignature();
            // The key is the first 16 hex characters (64 bits) of the SHA-256 of
            // "id:username:voiceSig:text". A new voice or a different name therefore writes new
            // files instead of reusing old ones.
            String cacheKey = sha256Hex(lineId + ":" + username + ":" + voiceSig + ":" + text)
                    .substring(0, 16);
            Path dir = getCacheDir(username);
            Files.createDirectories(dir);
            Path audio = dir.resolve(cacheKey + ".wav");
            Path meta  = dir.resolve(cacheKey + ".meta");

            // A hit needs both files present and meta whose username, text and voice all match.
            if (isCacheValid(audio, meta, username, text, voiceSig)) return audio;

            // The temp name includes the thread id, so two threads working on the same key never
            // write to the same file. The final name is only filled by a move after synthesis
            // reports success.
            Path tmp = dir.resolve(cacheKey + "." + Thread.currentThread().threadId() + ".tmp");
            boolean ok = (engine == null)
                    ? SherpaTts.synthesize(cfg, text, tmp)
                    : SherpaTts.synthesizeWith(engine, cfg, text, tmp);
            if (!ok) { Files.deleteIfExists(tmp); return null; }
            Files.move(tmp, audio, StandardCopyOption.REPLACE_EXISTING);
            // Meta is written after the audio. If writing it throws, the method returns null, and
            // the next call finds no meta and synthesizes again.
            writeMeta(meta, lineId, username, text, voiceSig);
            return audio;
        } catch (Throwable t) {
            // Callers treat null as "skip this line".
            LOGGER.warn("[SteveParable] Synthesis failed for {}: {}", lineId, t.toString());
            return null;
        }
    }

    /** Deletes all cached WAV/meta/tmp files for the given username. Returns count removed. */
    public static int clearAudioCache(String username) {
        // Only .wav, .meta and .tmp files are deleted; other files and the directory itself stay.
        // Individual delete failures are ignored and not counted.
        Path dir = getCacheDir(username);
        if (!Files.isDirectory(dir)) return 0;
        int removed = 0;
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
            for (Path p : stream) {
                String fn = p.getFileName().toString();
                if (fn.endsWith(".wav") || fn.endsWith(".meta") || fn.endsWith(".tmp")) {
                    try { if (Files.deleteIfExists(p)) removed++; }
                    catch (Exception ignored) {}
                }
            }
        } catch (Exception e) {
            LOGGER.warn("[SteveParable] Could not clear cache for {}: {}", username, e.toString());
        }
        LOGGER.info("[SteveParable] Cleared {} cached files for {}.", removed, username);
        return removed;
    }

    // ----- cache + io helpers --------------------------------------------------

    private static boolean isCacheValid(Path audio, Path meta, String username, String text, String voiceSig) {
        // Any parse error, missing username or text field (which throws and is caught), or absent
        // voice makes the entry invalid, which forces a resynthesis.
        if (!Files.exists(audio) || !Files.exists(meta)) return false;
        try (Reader r = Files.newBufferedReader(meta, StandardCharsets.UTF_8)) {
            JsonObject m = JsonParser.parseReader(r).getAsJsonObject();
            return m.get("username").getAsString().equals(username)
                    && m.get("text").getAsString().equals(text)
                    && m.has("voice") && m.get("voice").getAsString().equals(voiceSig);
        } catch (Exception ignored) { return false; }
    }

    /**
     * lineId is recorded in the meta but isCacheValid never compares it.
     */
    private static void writeMeta(Path meta, String lineId, String username, String text, String voiceSig) throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("lineId", lineId);
        m.addProperty("username", username);
        m.addProperty("text", text);
        m.addProperty("voice", voiceSig);
        try (Writer w = Files.newBufferedWriter(meta, StandardCharsets.UTF_8)) {
            w.write(m.toString());
        }
    }

    public static Path getCacheDir(String username) {
        // Any character outside letters, digits, underscore, dot and hyphen becomes an underscore:
        // "a b" and "a!b" both map to "a_b". Such names share a directory, and clearing one clears
        // both, though their file keys still differ because the hash uses the raw username.
        String safe = username.replaceAll("[^A-Za-z0-9_.-]", "_");
        return FabricLoader.getInstance().getGameDir().resolve("steveparable_cache").resolve(safe);
    }

    private static String sha256Hex(String input) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(hash.length * 2);
        // Each byte becomes two lowercase hex digits, for example 0x0a becomes "0a", giving 64
        // characters in total. Callers keep the first 16.
        for (byte b : hash) sb.append(String.format(Locale.ROOT, "%02x", b));
        return sb.toString();
    }

    /**
     * Handles two section shapes. An array holds single-line objects with id, line and an optional
     * trigger. An object holds named entries with id, a lines array and an optional trigger, each
     * expanded to ids such as intro_00, intro_01 and intro_02 for base "intro" with three lines. A
     * duplicate id overwrites its text but is appended to orderedLineIds again, and a later
     * trigger with the same name replaces an earlier one.
     */
    private static void loadScript() throws Exception {
        try (InputStream in = NarratorEngine.class.getResourceAsStream(SCRIPT_RESOURCE)) {
            // A missing script leaves the maps empty and does not throw.
            if (in == null) { LOGGER.warn("[SteveParable] {} not found in mod resources.", SCRIPT_RESOURCE); return; }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> section : root.entrySet()) {
                JsonElement value = section.getValue();
                if (value.isJsonArray()) {
                    for (JsonElement el : value.getAsJsonArray()) {
                        if (!el.isJsonObject()) continue;
                        JsonObject o = el.getAsJsonObject();
                        if (!o.has("id") || !o.has("line")) continue;
                        String id = o.get("id").getAsString();
                        lines.put(id, o.get("line").getAsString());
                        orderedLineIds.add(id);
                        if (o.has("trigger")) triggers.put(o.get("trigger").getAsString(), List.of(id));
                    }
                } else if (value.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                        if (!e.getValue().isJsonObject()) continue;
                        JsonObject o = e.getValue().getAsJsonObject();
                        if (!o.has("id") || !o.has("lines")) continue;
                        String base = o.get("id").getAsString();
                        JsonArray seq = o.getAsJsonArray("lines");
                        List<String> ids = new ArrayList<>(seq.size());
                        for (int i = 0; i < seq.size(); i++) {
                            String id = String.format(Locale.ROOT, "%s_%02d", base, i);
                            lines.put(id, seq.get(i).getAsString());
                            ids.add(id);
                            orderedLineIds.add(id);
                        }
                        if (o.has("trigger")) triggers.put(o.get("trigger").getAsString(), List.copyOf(ids));
                    }
                }
            }
        }
    }

    /**
     * Only array values are used, and putIfAbsent keeps script-defined triggers. A non-string
     * element throws and aborts the remaining entries, and init catches it. Ids that name unknown
     * lines are kept; submit skips them at play time.
     */
    private static void loadTriggerOverrides() throws Exception {
        try (InputStream in = NarratorEngine.class.getResourceAsStream(TRIGGERS_RESOURCE)) {
            if (in == null) return;
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (!e.getValue().isJsonArray()) continue;
                List<String> ids = new ArrayList<>();
                for (JsonElement el : e.getValue().getAsJsonArray()) ids.add(el.getAsString());
                if (!ids.isEmpty()) triggers.putIfAbsent(e.getKey(), List.copyOf(ids));
            }
        }
    }
}
