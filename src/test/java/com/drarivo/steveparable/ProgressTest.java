/*
 * Checks that per-player progress in state.json carries over from one session to the next. The
 * test joins a world and watches the file's lastSeenMs stamp to see when saves happen. It then
 * disconnects, clears the in-memory state and continues the game to confirm the next session reads
 * the file back. Both helpers reread the file from Host.cache() on every call, so each assertion
 * sees what is on disk at that moment.
 */
package com.drarivo.steveparable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import net.minecraft.class_2248;
import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

class ProgressTest {

    /**
     * Parses the whole file anew on each call; a missing or malformed file becomes an
     * IllegalStateException.
     */
    static JsonObject saved() {
        try {
            return JsonParser.parseString(Files.readString(Host.cache().resolve("state.json"))).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static long savedAt() { return saved().get("lastSeenMs").getAsLong(); }

    /**
     * Job 14: state.json is saved at session start, every 30 s when changed and on disconnect, and the next session
     * reads it. Job 11 idle rule on the same wait: idle_30s after 30 s standing still.
     */
    @Test
    void progressIsSavedAndReadByTheNextSession() throws Exception {
        Host.start("{\"pregenerateOnLoad\": false}");
        Host.joinWorld();
        long joined = System.currentTimeMillis();
        assertEquals(1, saved().get("sessionCount").getAsInt());
        // Baseline stamp: a later save is detected only by lastSeenMs growing past this value.
        long firstSave = savedAt();
        PlayerState s = PlayerState.get(Host.client.field_1724.method_5667());
        Host.run(20);
        // After 20 s first_spawn has already changed the state, yet the stamp must be unchanged,
        // so saving on change waits for the 30 s period.
        assertTrue(s.hasTriggered("first_spawn") && savedAt() == firstSave, "changed, but not saved before 30 s");
        Host.until(() -> s.hasTriggered("idle_30s"), 20);
        // Measured from joining, with one second of slack: idle_30s firing before about 29 s
        // fails.
        assertTrue(System.currentTimeMillis() - joined >= 29_000, "idle_30s before 30 s");
        Host.until(() -> savedAt() > firstSave, 5);
        assertTrue(saved().get("triggered").toString().contains("first_spawn"));

        Host.client.breakBlock(new class_2338(3, 64, 0), class_2248.of("oak_log"));
        // Passing null disconnects; the log break just above must reach the file here, before any
        // 30 s save could write it.
        Host.client.method_56134(null);
        assertTrue(saved().get("triggered").toString().contains("first_wood_break"), "not saved on disconnect");

        PlayerState.clearAll(); // as after restarting the game
        WorldManager.continueGame(Host.client);
        // A player present and no open screen means the continued world is playable.
        Host.until(() -> Host.client.field_1724 != null && Host.client.field_1755 == null, 10);
        PlayerState next = PlayerState.get(Host.client.field_1724.method_5667());
        assertEquals(2, next.sessionCount);
        assertTrue(next.hasTriggered("first_wood_break"));
        Host.until(() -> next.hasTriggered("second_session_start"), 10);
    }
}
