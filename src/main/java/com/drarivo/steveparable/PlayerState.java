package com.drarivo.steveparable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-player progress state for the SteveParable: which triggers have fired,
 * various counters, and persistence to the player's cache folder.
 *
 * Instances are kept in a static map keyed by UUID for fast in-session access.
 */
public class PlayerState {

    private static final Logger LOGGER = LoggerFactory.getLogger("SteveParable");
    private static final Map<UUID, PlayerState> STATES = new ConcurrentHashMap<>();

    public static PlayerState get(UUID uuid) {
        // computeIfAbsent creates at most one instance per UUID. A new instance starts with
        // defaults and is not loaded from disk here.
        return STATES.computeIfAbsent(uuid, k -> new PlayerState());
    }

    /** Drops all in-memory states. */
    public static void clearAll() {
        // States are dropped without saving, so unsaved changes in dirty states are lost.
        STATES.clear();
    }

    /**
     * Loads the player's saved state, wipes its world progress and writes the
     * result back to disk immediately.
     */
    public static void resetWorldProgressOnDisk(String username) {
        // This is a fresh instance, separate from any in STATES. A cached state for the same
        // player keeps its old progress, and saving it later would overwrite this file.
        PlayerState s = new PlayerState();
        s.load(username); // keep sessionCount / totalPlayMs — only progress is wiped
        s.resetWorldProgress();
        s.save(username);
    }

    // ─── Trigger tracking ─────────────────────────────────────────────────────
    // ConcurrentHashMap-backed set of fired trigger ids.
    private final Set<String> triggered = ConcurrentHashMap.newKeySet();
    /** Set when persisted state changes; cleared by save(). */
    private volatile boolean dirty = false;

    // ─── Counters ─────────────────────────────────────────────────────────────
    public volatile int deathCount = 0;
    public volatile int blocksPlaced = 0;
    public volatile int narratorHintsIgnored = 0;
    public volatile int logsBroken = 0;
    public volatile int treesChopped = 0;
    /** Timestamp of the most recent log break. Not persisted. */
    public volatile long lastLogBreakMs = 0;
    public volatile double lastDeathX = 0, lastDeathY = 0, lastDeathZ = 0;
    public volatile boolean hasDiedBefore = false;
    public volatile int craftingTablesPlaced = 0;
    public volatile int tntPlaced = 0;
    public volatile int sleepCount = 0;
    public volatile int mobKills = 0;
    public volatile int sessionCount = 0;
    /** Total play time across all sessions. */
    public volatile long totalPlayMs = 0;
    /** Real-world epoch ms the player was last in-game. */
    public volatile long lastSeenMs = 0;

    // ─── Idle tracking ────────────────────────────────────────────────────────
    /** Timestamp (ms) of the last meaningful player action. */
    private volatile long lastActionMs = System.currentTimeMillis();

    // ─── Narrator spacing ─────────────────────────────────────────────────────
    /** Timestamp (ms) of the last narrator line delivered to this player. */
    private volatile long lastNarratorMs = 0;

    // ─── Mutation ─────────────────────────────────────────────────────────────

    /** Mark a trigger as fired. Returns true if it was not already fired (first time). */
    public boolean firstTrigger(String id) {
        // Set.add returns true only for a new id, so each trigger reports "first" once and only a
        // real change marks the state dirty.
        boolean added = triggered.add(id);
        if (added) dirty = true;
        return added;
    }

    public boolean hasTriggered(String id) { return triggered.contains(id); }
    public boolean isDirty() { return dirty; }
    public void markDirty() { dirty = true; }

    public void resetIdleTimer() { lastActionMs = System.currentTimeMillis(); }

    public long getIdleSeconds() {
        // Integer division floors the result, e.g. 1999 ms counts as 1 second.
        return (System.currentTimeMillis() - lastActionMs) / 1000;
    }

    public void markNarratorPlayed() { lastNarratorMs = System.currentTimeMillis(); }

    /**
     * Wipes the fired triggers and the event counters while keeping the
     * session count, total play time and last-seen time intact.
     */
    public synchronized void resetWorldProgress() {
        triggered.clear();
        deathCount = 0;
        blocksPlaced = 0;
        narratorHintsIgnored = 0;
        logsBroken = 0;
        treesChopped = 0;
        lastLogBreakMs = 0;
        lastDeathX = lastDeathY = lastDeathZ = 0;
        hasDiedBefore = false;
        craftingTablesPlaced = 0;
        tntPlaced = 0;
        sleepCount = 0;
        mobKills = 0;
        dirty = true;
    }

    public long getSecondsSinceNarrator() {
        long t = lastNarratorMs;
        // 0 means no line has played yet. Long.MAX_VALUE makes any "at least N seconds since"
        // check pass.
        return t == 0 ? Long.MAX_VALUE : (System.currentTimeMillis() - t) / 1000;
    }

    // ─── Persistence ──────────────────────────────────────────────────────────

    /** Loads state from "state.json" in the player's cache folder. Safe to call on a non-existent file. */
    public synchronized void load(String username) {
        Path file = NarratorEngine.getCacheDir(username).resolve("state.json");
        // With no file, all fields keep their current values.
        if (!Files.exists(file)) return;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
            if (o.has("triggered")) {
                // Ids are added to the existing set, not swapped in, so loading into a used
                // instance merges the saved triggers with its own.
                for (JsonElement e : o.getAsJsonArray("triggered")) triggered.add(e.getAsString());
            }
            // Missing keys read as 0. lastLogBreakMs, the last death position and hasDiedBefore
            // are never saved, so they keep their in-memory values.
            deathCount              = getInt(o, "deathCount");
            blocksPlaced            = getInt(o, "blocksPlaced");
            narratorHintsIgnored    = getInt(o, "narratorHintsIgnored");
            logsBroken              = getInt(o, "logsBroken");
            treesChopped            = getInt(o, "treesChopped");
            craftingTablesPlaced    = getInt(o, "craftingTablesPlaced");
            tntPlaced               = getInt(o, "tntPlaced");
            sleepCount              = getInt(o, "sleepCount");
            mobKills                = getInt(o, "mobKills");
            sessionCount            = getInt(o, "sessionCount");
            totalPlayMs             = getLong(o, "totalPlayMs");
            lastSeenMs              = getLong(o, "lastSeenMs");
        } catch (Exception e) {
            // If parsing fails partway, fields assigned before the error keep their loaded values.
            LOGGER.warn("[SteveParable] Could not load state for {}: {}", username, e.toString());
        }
    }

    /** Saves state to "state.json" in the player's cache folder. */
    public synchronized void save(String username) {
        // Cleared before the state is read, so a change made while the file is written sets it
        // again and is saved next time.
        dirty = false;
        try {
            Path dir = NarratorEngine.getCacheDir(username);
            Files.createDirectories(dir);

            JsonObject o = new JsonObject();
            JsonArray arr = new JsonArray();
            for (String id : triggered) arr.add(id);
            o.add("triggered", arr);
            o.addProperty("deathCount",           deathCount);
            o.addProperty("blocksPlaced",         blocksPlaced);
            o.addProperty("narratorHintsIgnored", narratorHintsIgnored);
            o.addProperty("logsBroken",           logsBroken);
            o.addProperty("treesChopped",         treesChopped);
            o.addProperty("craftingTablesPlaced", craftingTablesPlaced);
            o.addProperty("tntPlaced",            tntPlaced);
            o.addProperty("sleepCount",           sleepCount);
            o.addProperty("mobKills",             mobKills);
            o.addProperty("sessionCount",         sessionCount);
            o.addProperty("totalPlayMs",          totalPlayMs);
            o.addProperty("lastSeenMs",           lastSeenMs);

            // The writer truncates the old file before writing, so a failure mid-write can leave
            // it incomplete.
            try (Writer w = Files.newBufferedWriter(dir.resolve("state.json"), StandardCharsets.UTF_8)) {
                w.write(o.toString());
            }
        } catch (Exception e) {
            // On failure dirty is set again, so a later save can try again.
            dirty = true;
            LOGGER.warn("[SteveParable] Could not save state for {}: {}", username, e.toString());
        }
    }

    /**
     * Missing keys yield 0. A present value that is not numeric throws, which load() catches and
     * logs.
     */
    private static int  getInt (JsonObject o, String key) { return o.has(key) ? o.get(key).getAsInt()  : 0; }
    private static long getLong(JsonObject o, String key) { return o.has(key) ? o.get(key).getAsLong() : 0L; }
}
