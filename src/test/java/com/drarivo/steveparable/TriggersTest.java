/*
 * Exercises the narrator's trigger rules in one world shared by all the ordered tests. Each test
 * drives the client by breaking blocks, dying, opening screens or changing biome, then checks
 * PlayerState's triggered ids, the sound counter or the caption text. State carries over between
 * tests, so the Order values matter: the kill test is Order 5 and runs after the death test at
 * Order 4 despite its position. rejoin backdates lastSeenMs in state.json to stand for time away,
 * and quiet waits out the observation delay so later counts stay undisturbed.
 */
package com.drarivo.steveparable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1282;
import net.minecraft.class_1472;
import net.minecraft.class_1548;
import net.minecraft.class_1551;
import net.minecraft.class_1613;
import net.minecraft.class_1639;
import net.minecraft.class_1665;
import net.minecraft.class_1799;
import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_476;
import net.minecraft.class_8111;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** One game for the whole class: the session test joins first, the others play on in its world. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TriggersTest {

    @BeforeAll
    static void start() throws Exception {
        Host.start("{\"pregenerateOnLoad\": false}");
    }

    /**
     * Looks up the state by the current player's id, so it can only be called while in a world.
     */
    static PlayerState state() { return PlayerState.get(Host.client.field_1724.method_5667()); }

    /**
     * True when the on-screen text contains the trigger's first line, which counts as proof that
     * the line is playing.
     */
    static boolean captioned(String trigger) {
        return String.join(" ", Host.client.shownText).contains(NarratorEngine.firstLineText(trigger, "Steve"));
    }

    static void quiet() throws Exception {
        // 6.5 s since the last request is past the 6 s observation wait; together with idle audio,
        // no pending observation should still fire.
        Host.until(() -> !NarratorAudioPlayer.isBusy() && NarratorEngine.msSinceLastRequest() > 6500, 30);
    }

    /** Leaves the world, sets the saved time away (if any), and continues the Steve world. */
    static void rejoin(long hoursAway) throws Exception {
        Host.client.method_56134(null);
        if (hoursAway > 0) {
            Path file = Host.cache().resolve("state.json");
            JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            // Backdates the stamp: for example, hoursAway 9 sets it 9 × 3,600,000 = 32,400,000 ms
            // before now.
            saved.addProperty("lastSeenMs", System.currentTimeMillis() - hoursAway * 3_600_000L);
            Files.writeString(file, saved.toString());
        }
        WorldManager.continueGame(Host.client);
        Host.until(() -> Host.client.field_1724 != null && Host.client.field_1755 == null, 10);
    }

    /** Job 11: session openers follow the session count, then the time away (8 h, 72 h). */
    @Test
    @Order(1)
    void sessionOpenersFollowTheSessionCountAndTimeAway() throws Exception {
        Host.joinWorld();
        // first_spawn is not immediate: it is still absent after 1.5 s and then expected within 5
        // s more.
        Host.run(1.5);
        assertFalse(state().hasTriggered("first_spawn"));
        Host.until(() -> state().hasTriggered("first_spawn"), 5);
        rejoin(0);
        Host.until(() -> state().hasTriggered("second_session_start"), 10);
        rejoin(0);
        Host.until(() -> state().hasTriggered("third_session_start"), 10);
        // 9 h away is one hour past the 8 h limit, and 73 h is one hour past the 72 h limit.
        rejoin(9);
        Host.until(() -> state().hasTriggered("return_after_absence"), 10);
        rejoin(73);
        Host.until(() -> state().hasTriggered("return_after_long_absence"), 10);
        // Five sessions: the first join plus four rejoins.
        assertEquals(5, state().sessionCount);
        assertFalse(state().hasTriggered("morning_spawn"));
    }

    /** Job 11: breaking the first tree's logs speaks first_wood_break, shown as the caption while it plays. */
    @Test
    @Order(2)
    void breakingTheFirstLogSpeaksItsLine() throws Exception {
        // Waits for silence so the sound count below belongs to this line alone.
        Host.until(() -> !NarratorAudioPlayer.isBusy(), 30);
        long before = Host.sounds();
        Host.client.breakBlock(new class_2338(3, 64, 0), class_2248.of("oak_log"));
        // A second log one block up, right after the first: within 3 s it counts as the same tree.
        Host.client.breakBlock(new class_2338(3, 65, 0), class_2248.of("oak_log"));
        assertTrue(state().hasTriggered("first_wood_break"));
        assertFalse(state().hasTriggered("break_second_tree"), "a log within 3 s is the same tree");
        Host.until(() -> captioned("first_wood_break") && Host.sounds() > before, 30);
    }

    /** Job 11 rule: milestones go through fireOnce; a log more than 3 s later is a new tree. */
    @Test
    @Order(3)
    void milestonesSpeakOnlyTheFirstTime() throws Exception {
        Host.client.field_1724.yaw = 90; // restarts the idle clock, so no idle line joins the count
        // Waiting past 3.1 s since the last log break makes the next log count as a new tree.
        Host.until(() -> !NarratorAudioPlayer.isBusy() && System.currentTimeMillis() - state().lastLogBreakMs > 3100, 30);
        long before = Host.sounds();
        Host.client.breakBlock(new class_2338(6, 64, 0), class_2248.of("oak_log"));
        assertTrue(state().hasTriggered("break_second_tree"));
        // The chest screen is opened twice but open_chest must speak once; the count below expects
        // exactly two sounds.
        Host.client.method_1507(new class_476());
        Host.client.method_1507(null);
        Host.client.method_1507(new class_476());
        Host.client.method_1507(null);
        assertTrue(state().hasTriggered("open_chest"));
        quiet();
        assertEquals(2, Host.sounds() - before, "second tree and one chest line");
    }

    /** Job 11 rule: kills by mob type (subtypes first), and the sleep tick. */
    @Test
    @Order(5)
    void killsAreNamedByMobTypeAndSleepIsNoticed() throws Exception {
        class_3222 player = Host.client.method_1576().player;
        // These kills must fire the specific kill_wither_skeleton and kill_drowned, not the
        // general skeleton or zombie lines, because subtypes are matched first.
        Host.client.die(new class_1639(), new class_1282(class_8111.MOB_ATTACK, player, player));
        Host.client.die(new class_1551(), new class_1282(class_8111.MOB_ATTACK, player, player));
        PlayerState s = state();
        assertTrue(s.hasTriggered("first_mob_kill") && s.hasTriggered("kill_wither_skeleton") && s.hasTriggered("kill_drowned"));
        assertFalse(s.hasTriggered("kill_skeleton") || s.hasTriggered("kill_zombie"));
        // Sleeping for a single tick is enough to fire sleep_in_bed.
        Host.client.field_1724.sleeping = true;
        Host.run(0.1);
        Host.client.field_1724.sleeping = false;
        assertTrue(s.hasTriggered("sleep_in_bed"));
    }

    /** Job 11 rule: with permadeath off, deaths speak by same spot, count, then cause. */
    @Test
    @Order(4)
    void deathLinesFollowSpotCountAndCause() throws Exception {
        // With permadeath off, the world stays after each death, so the whole sequence runs in one
        // world.
        NarratorEngine.config().deleteWorldOnDeath = false;
        class_3222 player = Host.client.method_1576().player;
        class_1282 fall = new class_1282(class_8111.field_42345, null, null);
        class_1548 creeper = new class_1548();
        class_1613 skeleton = new class_1613();
        class_1472 sheep = new class_1472();
        // Each row gives an x position, a damage source and the expected line. Order matters
        // because counts and repeats build up: the third death gives death_3_times, the fourth, at
        // x 20 again, gives death_same_spot_twice, the fifth gives death_5_times, and only after
        // that does the cause decide the line.
        Object[][] deaths = {
            {0, fall, "death_fall"},
            {10, fall, "death_fall_in_cave"},
            {20, new class_1282(class_8111.field_42331, creeper, creeper), "death_3_times"},
            {20, fall, "death_same_spot_twice"},
            {30, fall, "death_5_times"},
            {40, new class_1282(class_8111.field_42331, creeper, creeper), "death_creeper"},
            {50, new class_1282(class_8111.MOB_ATTACK, skeleton, skeleton), "death_skeleton"},
            {60, new class_1282(class_8111.MOB_ATTACK, new class_1665(), player), "death_own_arrow"},
            {70, new class_1282(class_8111.MOB_ATTACK, sheep, sheep), "death_peaceful_mob"},
        };
        for (Object[] death : deaths) {
            player.x = (Integer) death[0];
            // The sky is hidden only for the cave row, so just that fall counts as happening in a
            // cave.
            Host.client.method_1576().world.skyVisible = !"death_fall_in_cave".equals(death[2]);
            Host.client.die(player, (class_1282) death[1]);
            // Each death waits for its own caption before the next, so lines never overlap.
            Host.until(() -> captioned((String) death[2]), 30);
        }
    }

    /** Job 11 rule: observations wait 6 s after a request and for silence (enter_desert after enter_new_biome). */
    @Test
    @Order(6)
    void observationsWaitForTheNarrator() throws Exception {
        quiet();
        // The biome change fires enter_new_biome at once; enter_desert must then come no sooner
        // than 5.9 s after it, allowing slack on the 6 s wait.
        Host.client.field_1687.biome = class_1972.field_9424;
        Host.until(() -> state().hasTriggered("enter_new_biome"), 5);
        long spoke = System.currentTimeMillis();
        assertFalse(state().hasTriggered("enter_desert"));
        Host.until(() -> state().hasTriggered("enter_desert"), 30);
        assertTrue(System.currentTimeMillis() - spoke >= 5900, "observed too soon after a line");
    }

    /** Job 11 rule: a click that a chest or a door takes places nothing, unless the player sneaks. */
    @Test
    @Order(7)
    void clicksThatOpenABlockPlaceNothing() {
        class_2338 chest = new class_2338(1, 64, 1), door = new class_2338(2, 64, 1);
        Host.client.field_1687.blocks.put(chest, class_2248.of("chest").defaultState());
        Host.client.field_1687.blocks.put(door, new class_2323("oak_door").defaultState());
        // Baseline counter: the two clicks without sneaking must leave it unchanged.
        int placed = state().blocksPlaced;
        // A crafting table used on the chest and cobblestone used on the door: both clicks open
        // the block instead of placing anything.
        Host.client.useBlock(chest, new class_1799(class_2246.field_9980.asItem()));
        Host.client.useBlock(door, new class_1799(class_2248.of("cobblestone").asItem()));
        assertEquals(placed, state().blocksPlaced);
        assertFalse(state().hasTriggered("place_crafting_table"));
        // Sneaking lets the same click place the crafting table, raising the count by one.
        Host.client.field_1724.sneaking = true;
        Host.client.useBlock(chest, new class_1799(class_2246.field_9980.asItem()));
        assertEquals(placed + 1, state().blocksPlaced);
        assertTrue(state().hasTriggered("place_crafting_table"));
    }
}
