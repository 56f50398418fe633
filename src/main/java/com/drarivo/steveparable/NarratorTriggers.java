/*
 * Turns Fabric connection, block, item, death, respawn, screen and client tick events into named
 * narrator triggers played through NarratorEngine. Per-player counters and the record of which
 * lines already played live in PlayerState, fetched by the player's method_5667 value. Session
 * trackers (idle pose, dimensions, biomes, posture, travel, queued timed lines) sit in static
 * fields shared by every handler. The first tick that has both field_1724 and field_1687 set calls
 * startSession, which loads saved state, resets those trackers and queues a greeting; later ticks
 * drain the queue, run per-tick checks, and run slower checks once every 20 ticks. Milestone lines
 * go through fireOnce or fireObservation, while death lines call playTrigger directly and can
 * repeat.
 */
package com.drarivo.steveparable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1429;
import net.minecraft.class_1439;
import net.minecraft.class_1472;
import net.minecraft.class_1496;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1545;
import net.minecraft.class_1548;
import net.minecraft.class_1551;
import net.minecraft.class_1560;
import net.minecraft.class_1584;
import net.minecraft.class_1593;
import net.minecraft.class_1606;
import net.minecraft.class_1613;
import net.minecraft.class_1628;
import net.minecraft.class_1639;
import net.minecraft.class_1640;
import net.minecraft.class_1642;
import net.minecraft.class_1665;
import net.minecraft.class_1690;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2349;
import net.minecraft.class_2504;
import net.minecraft.class_2506;
import net.minecraft.class_2533;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3489;
import net.minecraft.class_429;
import net.minecraft.class_433;
import net.minecraft.class_476;
import net.minecraft.class_486;
import net.minecraft.class_4985;
import net.minecraft.class_5321;
import net.minecraft.class_7260;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_8111;
import net.minecraft.class_9334;

/**
 * Fabric event listeners that fire narrator triggers.
 * Most handlers go through fireOnce, so a milestone line plays only the
 * first time it happens for a player.
 */
public final class NarratorTriggers {

    /**
     * Shared by startSession and the ambient block, both to space ambient lines and to pick which
     * ambient trigger plays.
     */
    private static final Random RANDOM = new Random();

    /** Idle thresholds in seconds, matched one-to-one with IDLE_TRIGGER_NAMES. */
    private static final int[] IDLE_THRESHOLDS =
            {30, 60, 90, 120, 180, 300, 600};
    /**
     * Read with IDLE_THRESHOLDS through the same idleFiredIndex, so both arrays must stay the same
     * length and in the same order, and the thresholds must rise, because the index only moves
     * forward one step at a time.
     */
    private static final String[] IDLE_TRIGGER_NAMES = {
            "idle_30s", "idle_60s", "idle_90s", "idle_120s",
            "idle_180s", "idle_300s", "idle_600s"};

    /**
     * Candidate pool for pickAmbient; an entry is offered only while it has not fired for the
     * player and NarratorEngine.hasTrigger reports it.
     */
    private static final String[] AMBIENT_TRIGGERS = {
            "random_quiet_moment_1", "random_quiet_moment_2", "random_quiet_moment_3",
            "random_quiet_moment_4", "random_quiet_moment_5", "random_quiet_moment_6",
            "random_quiet_moment_7", "random_quiet_moment_8",
            "random_event_01", "random_event_02", "random_event_03", "random_event_04",
            "random_event_05", "random_event_06", "random_event_07", "random_event_08"};

    /**
     * Filled once by the static block and read by biome key in handleSlowChecks; several keys
     * share one trigger name, so whichever of those biomes is seen first plays the line.
     */
    private static final Map<class_5321<class_1959>, String> BIOME_TRIGGERS = new HashMap<>();

    /**
     * Stays false until the first tick with a player and world; JOIN and DISCONNECT clear it, so
     * the next such tick runs startSession again.
     */
    private static boolean sessionStarted = false;
    /**
     * Replaced in startSession by the client's session name and used as the key for
     * PlayerState.load and save.
     */
    private static String username = "Steve";
    /**
     * sessionStartMs of 0 means no session has started, which saveState checks before adding
     * elapsed time; baseTotalPlayMs is the saved total at session start, so every total is base
     * plus time since start and never adds to itself.
     */
    private static long sessionStartMs = 0, baseTotalPlayMs = 0;
    /**
     * lastStateSaveMs spaces the periodic saves at least 30 s apart; nextAmbientAtMs is the
     * earliest wall-clock time an ambient line may be tried.
     */
    private static long lastStateSaveMs = 0, nextAmbientAtMs = 0;
    /**
     * Only used modulo 20 to pick the ticks that run handleSlowChecks; it is never reset.
     */
    private static int tickCounter = 0;

    /**
     * A trigger paired with the absolute wall-clock time at or after which handleTimed may play
     * it.
     */
    private record Timed(long fireAtMs, String trigger) {}
    /**
     * Copy-on-write, so a loop in handleTimed reads a snapshot and a clear from DISCONNECT or
     * startSession cannot break it mid-iteration.
     */
    private static final List<Timed> timedQueue = new CopyOnWriteArrayList<>();

    // Idle tracking
    private static double idleX, idleY, idleZ;
    /**
     * Last seen look angles; any change, like any change in position, counts as movement in
     * handleIdle.
     */
    private static float idleYaw, idlePitch;
    /**
     * Start of the current still period; each movement moves it to the current time.
     */
    private static long idleSinceMs = System.currentTimeMillis();
    /**
     * Index of the next idle threshold to try; it returns to 0 on movement, so each still period
     * can walk the thresholds again, though fireOnce still plays each name only once.
     */
    private static int idleFiredIndex = 0;
    /**
     * Set once a still period reaches 180 s, so the next movement tries move_after_long_idle.
     */
    private static boolean wasLongIdle = false;

    // Dimension / biome tracking
    private static class_5321<class_1937> lastDimension = null;
    /**
     * Cleared in startSession, so all_three_dimensions needs three different dimensions seen
     * within one session.
     */
    private static final Set<class_5321<class_1937>> visitedDimensions = new HashSet<>();
    /**
     * Biome ids as strings seen this session; the first one only seeds the set and does not count
     * as a new biome.
     */
    private static final Set<String> visitedBiomes = new HashSet<>();

    // Sleep / weather / time
    private static boolean wasSleeping = false;
    /**
     * Weather from the previous one-second check, used to spot rain stopping.
     */
    private static boolean wasRaining = false;
    /**
     * -1 means no sample yet, so the night-to-morning wrap check cannot pass on the first check of
     * a session.
     */
    private static long lastTimeOfDay = -1;

    // Posture / travel
    private static int lookUpSecs = 0, lookDownSecs = 0, nightSkySecs = 0;
    /**
     * Horizontal distance summed over the current session only; startSession zeroes it, so 10000
     * blocks must be covered in one session.
     */
    private static double travelDistance = 0.0;
    /**
     * NaN until the first sample, so the first check of a session only records a position and adds
     * no distance.
     */
    private static double lastTravelX = Double.NaN, lastTravelZ = Double.NaN;
    /**
     * Run of breaks at the block just under the player; any break elsewhere zeroes it, and it is
     * shared by every player seen by the break handler.
     */
    private static int consecutiveDownBreaks = 0;

    // Debug overlay edge detect
    private static boolean prevDebugHud = false;
    /**
     * Converted to milliseconds in fireObservation: 6 * 1000 = 6000 ms.
     */
    private static final long OBSERVATION_GAP_SECONDS = 6;

    static {
        // Keys that share a trigger name give the same line, and since observation lines play only
        // once, entering any one of those biomes uses it up for the rest.
        BIOME_TRIGGERS.put(class_1972.field_9417, "enter_jungle");
        BIOME_TRIGGERS.put(class_1972.field_35118, "enter_jungle");
        BIOME_TRIGGERS.put(class_1972.field_9440, "enter_bamboo_jungle");
        BIOME_TRIGGERS.put(class_1972.field_9424, "enter_desert");
        BIOME_TRIGGERS.put(class_1972.field_35117, "enter_snowy_biome");
        BIOME_TRIGGERS.put(class_1972.field_9454, "enter_snowy_biome");
        BIOME_TRIGGERS.put(class_1972.field_34472, "enter_snowy_biome");
        BIOME_TRIGGERS.put(class_1972.field_9453, "enter_snowy_biome");
        BIOME_TRIGGERS.put(class_1972.field_9462, "enter_mushroom_island");
        BIOME_TRIGGERS.put(class_1972.field_9471, "enter_swamp");
        BIOME_TRIGGERS.put(class_1972.field_38748, "enter_mangrove_swamp");
        BIOME_TRIGGERS.put(class_1972.field_9415, "enter_badlands");
        BIOME_TRIGGERS.put(class_1972.field_9443, "enter_badlands");
        BIOME_TRIGGERS.put(class_1972.field_35110, "enter_badlands");
        BIOME_TRIGGERS.put(class_1972.field_42720, "enter_cherry_grove");
        BIOME_TRIGGERS.put(class_1972.field_37543, "enter_deep_dark");
        BIOME_TRIGGERS.put(class_1972.field_34470, "enter_meadow");
        BIOME_TRIGGERS.put(class_1972.field_34475, "enter_stony_peaks");
        BIOME_TRIGGERS.put(class_1972.field_9423, "enter_ocean");
        BIOME_TRIGGERS.put(class_1972.field_9446, "enter_ocean");
        BIOME_TRIGGERS.put(class_1972.field_9467, "enter_ocean");
        BIOME_TRIGGERS.put(class_1972.field_9441, "enter_ocean");
        BIOME_TRIGGERS.put(class_1972.field_9408, "enter_ocean");
        BIOME_TRIGGERS.put(class_1972.field_9435, "enter_ocean");
        BIOME_TRIGGERS.put(class_1972.field_29218, "find_lush_cave");
        BIOME_TRIGGERS.put(class_1972.field_28107, "find_dripstone");
        BIOME_TRIGGERS.put(class_1972.field_22076, "find_soul_sand_valley");
        BIOME_TRIGGERS.put(class_1972.field_22075, "find_warped_forest");
    }

    /**
     * No instances; every member is static.
     */
    private NarratorTriggers() {}

    /**
     * Installs all handlers; no state is reset here, as that waits for startSession on the first
     * qualifying tick.
     */
    public static void register() {
        registerConnectionEvents();
        registerBlockEvents();
        registerEntityEvents();
        registerScreenEvents();
        registerTickEvents();
    }

    // ================================================================
    //  Core helpers
    // ================================================================

    /** Plays a trigger by name only if it has never fired for this player. */
    private static void fireOnce(PlayerState s, String trigger, String name) {
        // Only when PlayerState.firstTrigger reports a first occurrence is the line played and
        // markNarratorPlayed called.
        if (s.firstTrigger(trigger)) {
            NarratorEngine.playTrigger(trigger, name);
            s.markNarratorPlayed();
        }
    }

    /** Passive-observation wrapper: skips when the trigger already fired,
     *  a request was made less than 6 s ago, or audio is still playing. */
    private static void fireObservation(PlayerState s, String trigger, String name) {
        // A quick exit before the timing checks; fireOnce still makes its own firstTrigger check.
        if (s.hasTriggered(trigger)) return;
        // For example, a request 4000 ms ago is below 6000 and is skipped; callers in
        // handleSlowChecks run again one second later, so a condition that still holds gets
        // another try.
        if (NarratorEngine.msSinceLastRequest() < OBSERVATION_GAP_SECONDS * 1000) return;
        // Also skipped while audio is playing, so passive lines never start over another line.
        if (NarratorAudioPlayer.isBusy()) return;
        fireOnce(s, trigger, name);
    }

    /**
     * Stores an absolute time: a 2000 ms delay asked for at time T is due at T + 2000 and plays on
     * the first tick at or after that.
     */
    private static void schedule(long delayMs, String trigger) {
        timedQueue.add(new Timed(System.currentTimeMillis() + delayMs, trigger));
    }

    /**
     * Total play time is rebuilt from the session-start base each time, so repeated saves never
     * double count: a base of 3 600 000 ms plus 600 000 ms of session gives 4 200 000 ms on every
     * save in that moment.
     */
    private static void saveState(PlayerState s) {
        if (sessionStartMs > 0) {
            s.totalPlayMs = baseTotalPlayMs + (System.currentTimeMillis() - sessionStartMs);
        }
        // Read back by startSession next time to measure how long the player was away.
        s.lastSeenMs = System.currentTimeMillis();
        s.save(username);
        // Restarts the 30 s spacing for the periodic save in handleSlowChecks.
        lastStateSaveMs = System.currentTimeMillis();
    }

    // ================================================================
    //  Connection
    // ================================================================

    private static void registerConnectionEvents() {
        // Joining only clears the flag; the session itself starts on the first tick that has a
        // player and world.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
                sessionStarted = false);

        // Saves only when a session ran and a player still exists, then drops queued lines so they
        // cannot fire after leaving.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            if (sessionStarted && client.field_1724 != null) {
                saveState(PlayerState.get(client.field_1724.method_5667()));
            }
            sessionStarted = false;
            timedQueue.clear();
        });
    }

    /**
     * Called only from the tick handler after it has checked that field_1724 and field_1687 are
     * set.
     */
    private static void startSession(class_310 client) {
        sessionStarted = true;
        username = client.method_1548().method_1676();

        PlayerState s = PlayerState.get(client.field_1724.method_5667());
        // The state is fetched by player id, then filled from storage under the session name.
        s.load(username);

        long now = System.currentTimeMillis();
        // A lastSeenMs of 0 means nothing was ever saved, so away time is 0 and neither absence
        // branch below can match.
        long awayMs = s.lastSeenMs == 0 ? 0 : now - s.lastSeenMs;
        // Incremented before the greeting choice, so a first-ever session sees 1.
        s.sessionCount++;
        s.markDirty();

        baseTotalPlayMs = s.totalPlayMs;
        sessionStartMs = now;
        lastStateSaveMs = now;
        // nextInt(300) gives 0 to 299, so the first ambient try is 300 to 599 s in; a draw of 120
        // gives now + 420 000 ms.
        nextAmbientAtMs = now + (300 + RANDOM.nextInt(300)) * 1000L;
        // Every session tracker is reset here so nothing carries over from the previous world or
        // connection.
        timedQueue.clear();
        lastDimension = null;
        visitedDimensions.clear();
        visitedBiomes.clear();
        wasSleeping = false;
        wasRaining = false;
        lastTimeOfDay = -1;
        travelDistance = 0;
        lastTravelX = Double.NaN;
        lastTravelZ = Double.NaN;

        idleSinceMs = now;
        idleFiredIndex = 0;
        wasLongIdle = false;

        // The branches are exclusive: sessions 1 to 3 always get their numbered greeting, and from
        // the fourth on, a 72 h absence is tested before 8 h; 10 h away is 36 000 000 ms, above 28
        // 800 000 but below 259 200 000, so return_after_absence is queued.
        if (s.sessionCount == 1) {
            schedule(2000, "first_spawn");
            schedule(30000, "first_spawn_delay");
            schedule(65000, "first_spawn_delay_2");
            schedule(105000, "first_spawn_look_around");
            schedule(150000, "first_spawn_delay_3");
        } else if (s.sessionCount == 2) {
            schedule(2000, "second_session_start");
        } else if (s.sessionCount == 3) {
            schedule(2000, "third_session_start");
        } else if (awayMs > 72L * 3600 * 1000) {
            schedule(3000, "return_after_long_absence");
        } else if (awayMs > 8L * 3600 * 1000) {
            schedule(3000, "return_after_absence");
        } else if (client.field_1687 != null) {
            // Time modulo 24000 gives the place within one day cycle; rain wins over time, and a
            // time from 3000 to 12999 queues nothing.
            long t = client.field_1687.method_8532() % 24000L;
            if (client.field_1687.method_8419()) schedule(3000, "rain_spawn");
            else if (t < 3000) schedule(3000, "morning_spawn");
            else if (t >= 13000) schedule(3000, "night_spawn");
        }
        // Saved at once so the higher sessionCount and new lastSeenMs persist even if the player
        // leaves before the first periodic save.
        saveState(s);
    }

    // ================================================================
    //  Block events
    // ================================================================

    private static void registerBlockEvents() {
        // Returns at once when world.field_9236 is set.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (world.field_9236) return;
            PlayerState s = PlayerState.get(player.method_5667());
            String name = player.method_5477().getString();

            if (state.method_26164(class_3481.field_15475)) {
                s.logsBroken++;
                long now = System.currentTimeMillis();
                // Log breaks less than 3000 ms apart count as one tree, measured from the previous
                // log: breaks at 0, 1.5 and 4 s make one tree, while a 3.5 s gap starts another;
                // treesChopped of 0 makes the very first log always count.
                boolean newTree = s.treesChopped == 0 || now - s.lastLogBreakMs > 3000;
                s.lastLogBreakMs = now;
                if (newTree) {
                    s.treesChopped++;
                    s.markDirty();
                    // Only the exact counts 1, 2 and 10 play a line; other counts pass silently.
                    if (s.treesChopped == 1) fireOnce(s, "first_wood_break", name);
                    else if (s.treesChopped == 2) fireOnce(s, "break_second_tree", name);
                    else if (s.treesChopped == 10) fireOnce(s, "break_ten_trees", name);
                }
            } else if (state.method_26164(class_3481.field_25806)) {
                // The chain is exclusive, so a block that matches an earlier test never reaches
                // the later ore checks.
                fireOnce(s, "mine_first_stone", name);
            } else if (state.method_27852(class_2246.field_10212) || state.method_27852(class_2246.field_29027)) {
                fireOnce(s, "mine_iron_ore", name);
            } else if (state.method_27852(class_2246.field_10442) || state.method_27852(class_2246.field_29029)) {
                fireOnce(s, "mine_diamond", name);
            } else if (state.method_27852(class_2246.field_27120) || state.method_27852(class_2246.field_29221)) {
                fireOnce(s, "find_copper_ore", name);
            } else if (state.method_27852(class_2246.field_10540)) {
                fireOnce(s, "mine_obsidian", name);
            }

            // Matches the block one below the player's block position, for example a player
            // standing at y 64 breaking y 63; the third such break in a row tries
            // dig_straight_down.
            if (pos.equals(player.method_24515().method_10074())) {
                consecutiveDownBreaks++;
                if (consecutiveDownBreaks >= 3) {
                    fireOnce(s, "dig_straight_down", name);
                }
            } else {
                consecutiveDownBreaks = 0;
            }
        });

        // Continues only when world.field_9236 is set, the hand is class_1268.field_5808 and
        // method_7325 is false; every path returns the same class_1269.field_5811, so what this
        // handler fires never changes the result.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (!world.field_9236 || hand != class_1268.field_5808 || player.method_7325())
                return class_1269.field_5811;

            PlayerState s = PlayerState.get(player.method_5667());
            String name = player.method_5477().getString();
            class_1799 stack = player.method_5998(hand);

            class_2680 clicked = world.method_8320(hitResult.method_17777());
            // Tested before the gate below, so clicking a cake counts whether or not the player
            // sneaks.
            if (clicked.method_27852(class_2246.field_10183)) fireOnce(s, "eat_cake", name);

            // A chest, furnace or other block with a screen, and a door, trapdoor or fence gate, takes
            // the click itself unless the player sneaks, so nothing is placed.
            class_2248 clickedBlock = clicked.method_26204();
            if (!player.method_5715() && (clicked.method_26196(world, hitResult.method_17777()) != null
                    || clickedBlock instanceof class_2323 || clickedBlock instanceof class_2533
                    || clickedBlock instanceof class_2349))
                return class_1269.field_5811;

            // Returns straight after, so painting use never adds to blocksPlaced.
            if (stack.method_31574(class_1802.field_8892)) {
                fireOnce(s, "place_painting", name);
                return class_1269.field_5811;
            }

            // blocksPlaced is counted on the use click with a block item in hand, before any other
            // block checks.
            if (!(stack.method_7909() instanceof class_1747 blockItem)) return class_1269.field_5811;

            s.blocksPlaced++;
            class_2248 b = blockItem.method_7711();

            // The chain is exclusive; a block matching an early test never reaches the id-based
            // fallback.
            if (b == class_2246.field_9980) {
                s.craftingTablesPlaced++;
                if (s.craftingTablesPlaced == 1) fireOnce(s, "place_crafting_table", name);
                else if (s.craftingTablesPlaced == 2) fireOnce(s, "place_second_crafting_table", name);
            } else if (b instanceof class_2244) {
                fireOnce(s, "place_bed", name);
            } else if (b == class_2246.field_10033 || b == class_2246.field_10285
                    || b instanceof class_2506
                    || b instanceof class_2504) {
                fireOnce(s, "place_glass", name);
            } else if (b == class_2246.field_10327) {
                // Both lines are tried in this order, each gated on its own by fireOnce.
                fireOnce(s, "place_beacon", name);
                fireOnce(s, "build_first_beacon", name);
            } else if (b == class_2246.field_10375) {
                // Counts every TNT click; from the fifth on the trigger is tried, and fireOnce
                // keeps it to one play.
                s.tntPlaced++;
                if (s.tntPlaced >= 5) fireOnce(s, "place_tnt_everywhere", name);
            } else if (b == class_2246.field_10223) {
                fireOnce(s, "craft_jukebox", name);
            } else if (b == class_2246.field_10535 || b == class_2246.field_10105 || b == class_2246.field_10414) {
                fireOnce(s, "craft_anvil", name);
            } else if (b == class_2246.field_23261) {
                fireOnce(s, "craft_lodestone", name);
            } else if (b == class_2246.field_23152) {
                fireOnce(s, "craft_respawn_anchor", name);
            } else if (b == class_2246.field_10502) {
                fireOnce(s, "craft_conduit", name);
            } else if (b == class_2246.field_27171) {
                fireOnce(s, "copper_lightning_rod", name);
            } else if (b == class_2246.field_10282) {
                fireOnce(s, "observer_placed", name);
            } else if (b == class_2246.field_28677) {
                fireOnce(s, "spore_blossom", name);
            } else if (b == class_2246.field_10336 || b == class_2246.field_22092) {
                fireOnce(s, "place_torch_carefully", name);
            } else if (b == class_2246.field_9974) {
                fireOnce(s, "nether_wart_planted", name);
            } else if (b == class_2246.field_10183) {
                fireOnce(s, "cake_placed", name);
            } else {
                // Categorical catches by block id.
                String idPath = class_7923.field_41175.method_10221(b).method_12832();
                if (idPath.contains("candle")) {
                    fireOnce(s, "candle_placed", name);
                } else if (idPath.endsWith("banner")) {
                    fireOnce(s, "banner_made", name);
                } else if (idPath.contains("copper")) {
                    // For example "waxed_copper_block" contains "waxed" and gives wax_copper,
                    // while "copper_block" gives build_with_copper.
                    fireOnce(s, idPath.contains("waxed") ? "wax_copper" : "build_with_copper", name);
                }
            }

            // Fires at exactly 50 and 500; since the count rises by one per click, each value is
            // hit once.
            if (s.blocksPlaced == 50) fireOnce(s, "place_50_blocks", name);
            else if (s.blocksPlaced == 500) fireOnce(s, "place_500_blocks", name);

            return class_1269.field_5811;
        });

        // Every path hands back the held stack through the same method_22430 call, so this handler
        // does not change the use.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 stack = player.method_5998(hand);
            // Returns at once when world.field_9236 is not set.
            if (!world.field_9236) return class_1271.method_22430(stack);

            PlayerState s = PlayerState.get(player.method_5667());
            String name = player.method_5477().getString();

            // Any stack with this component counts as food; the specific food line is tried first
            // and eat_food after it on the same use, so a first use can queue two lines.
            if (stack.method_57826(class_9334.field_50075)) {
                if (stack.method_31574(class_1802.field_8511)) fireOnce(s, "eat_rotten_flesh", name);
                else if (stack.method_31574(class_1802.field_8463) || stack.method_31574(class_1802.field_8367))
                    fireOnce(s, "eat_golden_apple", name);
                fireOnce(s, "eat_food", name);
            } else if (stack.method_31574(class_1802.field_8204)) {
                fireOnce(s, "use_map", name);
            } else if (stack.method_31574(class_1802.field_8634)) {
                fireOnce(s, "use_ender_pearl", name);
            } else if (stack.method_31574(class_1802.field_8547)) {
                fireOnce(s, "throw_trident", name);
            } else if (stack.method_31574(class_1802.field_8639) && player.method_6128()) {
                fireOnce(s, "use_firework_elytra", name);
            }
            return class_1271.method_22430(stack);
        });
    }

    // ================================================================
    //  Entity events
    // ================================================================

    private static void registerEntityEvents() {
        // Player deaths go to handlePlayerDeath; any other death is counted only when method_5529
        // of the source is a class_3222.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof class_3222 player) {
                handlePlayerDeath(player, source);
            } else {
                if (source.method_5529() instanceof class_3222 killer) {
                    handleMobKill(killer, entity);
                }
            }
        });

        // Runs for each respawn, but fireOnce plays the line only once per player.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            PlayerState s = PlayerState.get(newPlayer.method_5667());
            fireOnce(s, "respawn_after_death", newPlayer.method_5477().getString());
        });
    }

    private static void handlePlayerDeath(class_3222 player, class_1282 source) {
        NarratorConfig cfg = NarratorEngine.config();
        // A missing config or deleteWorldOnDeath set means deaths are neither counted nor
        // narrated.
        if (cfg == null || cfg.deleteWorldOnDeath) return;

        PlayerState s = PlayerState.get(player.method_5667());
        String name = player.method_5477().getString();
        s.deathCount++;
        s.markDirty();

        // The 25th death plays its own line and returns before the position update, so the 26th
        // death is compared with the spot of the 24th.
        if (s.deathCount == 25) {
            NarratorEngine.playTrigger("die_25_times_in_session", name);
            s.markNarratorPlayed();
            return;
        }

        double x = player.method_23317(), y = player.method_23318(), z = player.method_23321();
        // Same spot means within 3 blocks on each axis separately, a box not a sphere: deaths at
        // (10, 64, 10) then (12, 65, 9) match.
        boolean sameSpot = s.hasDiedBefore
                && Math.abs(x - s.lastDeathX) < 3
                && Math.abs(y - s.lastDeathY) < 3
                && Math.abs(z - s.lastDeathZ) < 3;
        s.lastDeathX = x;
        s.lastDeathY = y;
        s.lastDeathZ = z;
        s.hasDiedBefore = true;

        // A repeat spot wins over both the count milestones and the cause.
        String trigger = sameSpot ? "death_same_spot_twice"
                : mapDeathSource(player, source, s.deathCount);
        // Called directly, not through fireOnce, so a death line plays on every death that reaches
        // here.
        NarratorEngine.playTrigger(trigger, name);
        s.markNarratorPlayed();
    }

    private static String mapDeathSource(class_3222 player,
                                         class_1282 source, int deathCount) {
        // Count milestones are chosen before any cause, so the third death is death_3_times
        // however it happened.
        if (deathCount == 3) return "death_3_times";
        if (deathCount == 5) return "death_5_times";
        if (deathCount == 10) return "death_10_times";

        if (source.method_49708(class_8111.field_42345)) {
            // A fall death is split by method_8311 at the player's block position into death_fall
            // or death_fall_in_cave.
            return player.method_37908().method_8311(player.method_24515()) ? "death_fall" : "death_fall_in_cave";
        }
        if (source.method_49708(class_8111.field_42338)) return "death_lava";
        if (source.method_49708(class_8111.field_42342)) return "death_drowned";
        if (source.method_49708(class_8111.field_42340)) return "death_suffocation";
        if (source.method_49708(class_8111.field_42344)) return "death_cactus";
        if (source.method_49708(class_8111.field_42336)) return "death_lightning";
        if (source.method_49708(class_8111.field_42343)) return "death_hunger";
        if (source.method_49708(class_8111.field_42347)) return "death_void";
        if (source.method_49708(class_8111.field_42346)) return "death_kinetic_energy";
        if (source.method_49708(class_8111.field_42335) || source.method_49708(class_8111.field_42337))
            return "death_fire_tick";
        // For either of these two sources, a class_1548 attacker gives death_creeper and any other
        // gives death_tnt_self.
        if (source.method_49708(class_8111.field_42331) || source.method_49708(class_8111.field_42332)) {
            return source.method_5529() instanceof class_1548 ? "death_creeper" : "death_tnt_self";
        }
        // A class_1665 direct cause whose method_5529 is the dying player gives death_own_arrow.
        if (source.method_5526() instanceof class_1665
                && source.method_5529() == player) {
            return "death_own_arrow";
        }

        // Last, the attacker's type decides; a null attacker matches no test and ends in
        // death_mob.
        class_1297 attacker = source.method_5529();
        if (attacker instanceof class_1548) return "death_creeper";
        if (attacker instanceof class_1613) return "death_skeleton";
        if (attacker instanceof class_1510) return "death_ender_dragon";
        if (attacker instanceof class_7260) return "death_warden";
        if (attacker instanceof class_1439) return "death_friendly_fire";
        if (attacker instanceof class_1429) return "death_peaceful_mob";

        return "death_mob";
    }

    private static void handleMobKill(class_3222 killer, class_1297 victim) {
        PlayerState s = PlayerState.get(killer.method_5667());
        String name = killer.method_5477().getString();
        s.mobKills++;
        s.markDirty();

        // Tried on every kill, but fireOnce plays it only on the first.
        fireOnce(s, "first_mob_kill", name);
        // Only the exact count 100 tries the line.
        if (s.mobKills == 100) fireOnce(s, "kill_100_mobs", name);

        // The chain is exclusive and tested in this order, so an entity matching class_1639 never
        // reaches the class_1613 test.
        if (victim instanceof class_1639) {
            fireOnce(s, "kill_wither_skeleton", name);
        } else if (victim instanceof class_1613) {
            fireOnce(s, "kill_skeleton", name);
        } else if (victim instanceof class_1551) {
            fireOnce(s, "kill_drowned", name);
        } else if (victim instanceof class_1642) {
            fireOnce(s, "kill_zombie", name);
        } else if (victim instanceof class_1548) {
            fireOnce(s, "kill_creeper", name);
        } else if (victim instanceof class_1628) {
            fireOnce(s, "kill_spider", name);
        } else if (victim instanceof class_1560) {
            fireOnce(s, "kill_enderman", name);
        } else if (victim instanceof class_1640) {
            fireOnce(s, "kill_witch", name);
        } else if (victim instanceof class_1593) {
            fireOnce(s, "kill_phantom", name);
        } else if (victim instanceof class_1584) {
            fireOnce(s, "kill_ravager", name);
        } else if (victim instanceof class_1545) {
            fireOnce(s, "kill_blaze", name);
        } else if (victim instanceof class_1606) {
            fireOnce(s, "kill_shulker", name);
        } else if (victim instanceof class_1528) {
            fireOnce(s, "kill_wither", name);
        } else if (victim instanceof class_1510) {
            fireOnce(s, "kill_ender_dragon", name);
        } else if (victim instanceof class_1472) {
            fireOnce(s, "attack_passive_mob", name);
        }
    }

    // ================================================================
    //  Screen events
    // ================================================================

    private static void registerScreenEvents() {
        // Runs each time a screen is set up; only the first opening of each listed screen type
        // plays a line.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (client.field_1724 == null) return;
            PlayerState s = PlayerState.get(client.field_1724.method_5667());
            String name = client.field_1724.method_5477().getString();

            if (screen instanceof class_476) {
                fireOnce(s, "open_chest", name);
            } else if (screen instanceof class_486) {
                fireOnce(s, "open_enchanting_table", name);
            } else if (screen instanceof class_433) {
                fireOnce(s, "open_pause_menu", name);
            } else if (screen instanceof class_429) {
                fireOnce(s, "open_options_menu", name);
            }
        });
    }

    // ================================================================
    //  Tick events
    // ================================================================

    private static void registerTickEvents() {
        // Runs every client tick; the order below is timed lines, idle, sleep, debug overlay, then
        // the once-per-second checks.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1724 == null || client.field_1687 == null) return;
            NarratorConfig cfg = NarratorEngine.config();
            // A null config does not stop the tick; only a config with enabled false does.
            if (cfg != null && !cfg.enabled) return;
            // The session begins lazily here, so startSession always sees a player and world.
            if (!sessionStarted) startSession(client);
            tickCounter++;

            PlayerState s = PlayerState.get(client.field_1724.method_5667());
            String name = client.field_1724.method_5477().getString();

            handleTimed(s, name);
            handleIdle(client, s, name);
            handleSleep(client, s, name);
            handleDebugHud(client, s, name);

            // Every-20-ticks (≈1 s) checks.
            if (tickCounter % 20 == 0) handleSlowChecks(client, s, name);
        });
    }

    /**
     * Fires open_debug_screen when the debug overlay flips from hidden to
     * shown. If the overlay state cannot be read, nothing fires.
     */
    private static void handleDebugHud(class_310 client,
                                       PlayerState s, String name) {
        boolean open;
        try {
            // Any Throwable returns before prevDebugHud changes, so the next readable tick
            // compares with the last known state.
            open = client.field_1705.method_53531().method_53536();
        } catch (Throwable t) {
            return;
        }
        // Fires only on the hidden-to-shown edge, not on every tick the overlay stays open.
        if (open && !prevDebugHud) {
            fireOnce(s, "open_debug_screen", name);
        }
        prevDebugHud = open;
    }

    /**
     * Collects due entries first, then removes and plays them; with entries due at T + 2000 and T
     * + 30000, a tick at T + 2500 plays only the first.
     */
    private static void handleTimed(PlayerState s, String name) {
        if (timedQueue.isEmpty()) return;
        long now = System.currentTimeMillis();
        List<Timed> due = new ArrayList<>();
        for (Timed t : timedQueue) if (t.fireAtMs() <= now) due.add(t);
        for (Timed t : due) {
            timedQueue.remove(t);
            // An entry whose trigger already played is still removed, so the queue empties either
            // way.
            fireOnce(s, t.trigger(), name);
        }
    }

    private static void handleIdle(class_310 client,
                                   PlayerState s, String name) {
        class_746 p = client.field_1724;
        // Exact comparisons, so any tiny change in position or angle counts as movement, and an
        // open screen (field_1755 set) also counts, so idle time does not build while a screen is
        // open.
        boolean moved = p.method_23317() != idleX || p.method_23318() != idleY || p.method_23321() != idleZ
                || p.method_36454() != idleYaw || p.method_36455() != idlePitch
                || client.field_1755 != null;
        long now = System.currentTimeMillis();

        if (moved) {
            // Tried before the reset below clears wasLongIdle.
            if (wasLongIdle) fireOnce(s, "move_after_long_idle", name);
            idleX = p.method_23317(); idleY = p.method_23318(); idleZ = p.method_23321();
            idleYaw = p.method_36454(); idlePitch = p.method_36455();
            idleSinceMs = now;
            idleFiredIndex = 0;
            wasLongIdle = false;
            // Also resets the idle timer kept in PlayerState.
            s.resetIdleTimer();
            return;
        }

        // Whole seconds, truncated; 59 999 ms gives 59.
        long idleSecs = (now - idleSinceMs) / 1000;
        if (idleSecs >= 180) wasLongIdle = true;

        // At most one threshold per tick: a still period of 65 s plays idle_30s at 30 s and
        // idle_60s at 60 s, and after idle_600s the index reaches 7 and nothing more fires.
        if (idleFiredIndex < IDLE_THRESHOLDS.length
                && idleSecs >= IDLE_THRESHOLDS[idleFiredIndex]) {
            fireOnce(s, IDLE_TRIGGER_NAMES[idleFiredIndex], name);
            idleFiredIndex++;
        }

        // After 45 s still, each tick tries the night line (time 13000 to 23000), the rain line
        // when rain falls and method_8311 holds one block above the player, and the ground line at
        // pitch 80 or more.
        if (idleSecs >= 45 && client.field_1687 != null) {
            long t = client.field_1687.method_8532() % 24000L;
            if (t >= 13000 && t <= 23000) fireOnce(s, "idle_nighttime", name);
            if (client.field_1687.method_8419()
                    && client.field_1687.method_8311(p.method_24515().method_10084())) {
                fireOnce(s, "idle_standing_in_rain", name);
            }
            if (p.method_36455() >= 80f) fireOnce(s, "idle_looking_at_ground", name);
        }
    }

    private static void handleSleep(class_310 client,
                                    PlayerState s, String name) {
        boolean sleeping = client.field_1724.method_6113();
        // Counts only the edge from awake to asleep, so lying in a bed for many ticks adds one.
        if (sleeping && !wasSleeping) {
            s.sleepCount++;
            s.markDirty();
            // Only the exact counts 1, 2 and 10 play a line.
            if (s.sleepCount == 1) fireOnce(s, "sleep_in_bed", name);
            else if (s.sleepCount == 2) fireOnce(s, "sleep_second_night", name);
            else if (s.sleepCount == 10) fireOnce(s, "sleep_ten_nights", name);
        }
        wasSleeping = sleeping;
    }

    /**
     * Runs once per 20 ticks; every observation here passes through fireObservation's gap and busy
     * checks, so a line blocked now can play a second later.
     */
    private static void handleSlowChecks(class_310 client,
                                          PlayerState s, String name) {
        class_746 p = client.field_1724;
        class_1937 world = client.field_1687;
        long now = System.currentTimeMillis();

        // Dimensions.
        class_5321<class_1937> dim = world.method_27983();
        // Added before the size check, so the count includes the dimension just entered.
        visitedDimensions.add(dim);
        // lastDimension is null on the first check after startSession, so arriving in a world
        // never counts as a change.
        if (lastDimension != null && dim != lastDimension) {
            if (dim == class_1937.field_25180) {
                fireObservation(s, "enter_nether", name);
            } else if (dim == class_1937.field_25181) {
                fireObservation(s, "enter_end", name);
            } else if (dim == class_1937.field_25179) {
                if (lastDimension == class_1937.field_25180) {
                    fireObservation(s, "nether_first_time_exit", name);
                } else if (lastDimension == class_1937.field_25181) {
                    fireObservation(s, "return_to_overworld_from_end", name);
                }
            }
            // Tested only on a change, so staying put after the third dimension does not retry it.
            if (visitedDimensions.size() >= 3) {
                fireObservation(s, "all_three_dimensions", name);
            }
        }
        lastDimension = dim;

        // Biome (the static map is looked up with the key of the biome
        // at the player's position).
        world.method_23753(p.method_24515()).method_40230().ifPresent(key -> {
            // add returns true only for an unseen id, and the size above 1 skips the first biome
            // of each session.
            boolean isNew = visitedBiomes.add(key.method_29177().toString());
            if (isNew && visitedBiomes.size() > 1) {
                fireObservation(s, "enter_new_biome", name);
            }
            // Looked up by the biome key itself, not the string form kept in visitedBiomes.
            String biomeTrigger = BIOME_TRIGGERS.get(key);
            if (biomeTrigger != null) fireObservation(s, biomeTrigger, name);
        });

        // Time of day.
        long t = world.method_8532() % 24000L;
        // Noon and midnight windows are 61 ticks around 6000 and 18000, caught about three times
        // at one check per second; sunrise wraps the day, taking 23200 to 23999 and 0 to 200; the
        // chain plays at most one of them per check.
        if (t >= 5980 && t <= 6040) fireObservation(s, "exactly_noon", name);
        else if (t >= 12000 && t <= 12700) fireObservation(s, "dusk", name);
        else if (t >= 17980 && t <= 18040) fireObservation(s, "midnight", name);
        else if (t >= 23200 || t <= 200) fireObservation(s, "sunrise", name);
        // Catches the day wrap between two checks: 23980 then 10 passes, as the previous time is
        // above 20000 and the new one below 1000.
        if (lastTimeOfDay > 20000 && t < 1000) {
            fireObservation(s, "first_night_survived", name);
        }
        lastTimeOfDay = t;

        // Weather.
        boolean raining = world.method_8419();
        // The thunder line is retried each second the method_8546 check holds.
        if (world.method_8546()) fireObservation(s, "thunderstorm", name);
        if (raining && world.method_8311(p.method_24515().method_10084())) {
            fireObservation(s, "stand_in_rain", name);
        }
        // Rain-to-clear edge between two one-second checks.
        if (wasRaining && !raining) fireObservation(s, "clear_weather_after_rain", name);
        wasRaining = raining;

        // Held item.
        class_1799 held = p.method_6047();
        if (held.method_31574(class_1802.field_8251)) {
            fireObservation(s, "hold_compass", name);
        } else if (held.method_31574(class_1802.field_8557)) {
            fireObservation(s, "hold_clock", name);
        } else if (held.method_31574(class_1802.field_27070)) {
            fireObservation(s, "hold_spyglass", name);
        } else if (held.method_31574(class_1802.field_8529) || held.method_31574(class_1802.field_8674)
                || held.method_31574(class_1802.field_8360)) {
            fireObservation(s, "hold_book", name);
        } else if (held.method_31574(class_1802.field_8547)) {
            fireObservation(s, "hold_trident", name);
        } else if (held.method_31574(class_1802.field_8288)) {
            fireObservation(s, "hold_totem", name);
        }
        // Any held item whose id path contains "netherite" tries hold_rare_item, in addition to
        // the held-item chain above.
        String heldId = class_7923.field_41178.method_10221(held.method_7909()).method_12832();
        if (heldId.contains("netherite")) {
            fireObservation(s, "hold_rare_item", name);
        }

        // Inventory scan: item-own triggers + full armor sets.
        for (class_1799 st : p.method_31548().field_7547) {
            if (st.method_7960()) continue;
            if (st.method_31574(class_1802.field_8647)) fireObservation(s, "craft_wooden_pickaxe", name);
            else if (st.method_31574(class_1802.field_8387)) fireObservation(s, "craft_stone_pickaxe", name);
            else if (st.method_31574(class_1802.field_8620)) fireObservation(s, "smelt_iron_ingot", name);
            else if (st.method_31573(class_3489.field_42611)) fireObservation(s, "craft_sword", name);
            else if (st.method_31574(class_1802.field_8687)) fireObservation(s, "first_emerald", name);
            else if (st.method_31574(class_1802.field_8448)) fireObservation(s, "find_name_tag", name);
            else if (st.method_31574(class_1802.field_8207)) fireObservation(s, "find_heart_of_sea", name);
            else if (st.method_31574(class_1802.field_38746)) fireObservation(s, "find_echo_shard", name);
            else if (st.method_31574(class_1802.field_22019)) fireObservation(s, "collect_ancient_debris", name);
            else if (st.method_31574(class_1802.field_28659)) fireObservation(s, "collect_glow_berries", name);
            else if (st.method_31574(class_1802.field_8674)) fireObservation(s, "make_book_quill", name);
            else if (st.method_31574(class_1802.field_27070)) fireObservation(s, "craft_spyglass", name);
            else if (st.method_31574(class_1802.field_27023)) fireObservation(s, "craft_bundle", name);
        }
        // All four slots must match one set; iron is tested before diamond and netherite.
        if (wearingFullSet(p, class_1802.field_8743, class_1802.field_8523,
                class_1802.field_8396, class_1802.field_8660)) {
            fireObservation(s, "first_iron_armor", name);
        } else if (wearingFullSet(p, class_1802.field_8805, class_1802.field_8058,
                class_1802.field_8348, class_1802.field_8285)) {
            fireObservation(s, "first_diamond_armor", name);
        } else if (wearingFullSet(p, class_1802.field_22027, class_1802.field_22028,
                class_1802.field_22029, class_1802.field_22030)) {
            fireObservation(s, "first_netherite_armor", name);
        }

        // Equipment / mount / status.
        if (p.method_6118(class_1304.field_6174).method_31574(class_1802.field_8833)) {
            fireObservation(s, "equip_elytra", name);
        }
        if (p.method_6128()) fireObservation(s, "fly_elytra", name);
        if (p.method_6059(class_1294.field_5927)) {
            fireObservation(s, "conduit_activated", name);
        }
        // method_5854 gives the ridden entity, and its type decides which riding line is tried.
        class_1297 vehicle = p.method_5854();
        if (vehicle instanceof class_1690) fireObservation(s, "build_boat", name);
        else if (vehicle instanceof class_1496) fireObservation(s, "ride_horse", name);
        else if (vehicle instanceof class_4985) fireObservation(s, "ride_strider", name);

        // Position / movement.
        if (dim == class_1937.field_25179 && p.method_31478() < 40
                && !world.method_8311(p.method_24515())) {
            fireObservation(s, "enter_cave", name);
        }
        if (p.method_31478() == 0) fireObservation(s, "stand_at_y0", name);
        if (p.method_5869() && p.method_31478() < 45) fireObservation(s, "dive_deep", name);
        if (p.method_5771()) fireObservation(s, "swim_into_lava", name);

        // Posture (consecutive-second counts).
        float pitch = p.method_36455();
        // Because this runs once per second, the counters count consecutive seconds: a pitch at or
        // below -88 on two checks in a row tries the line on the second.
        if (pitch <= -88f) {
            if (++lookUpSecs >= 2) fireObservation(s, "look_directly_up", name);
        } else lookUpSecs = 0;
        if (pitch >= 88f) {
            if (++lookDownSecs >= 2) fireObservation(s, "look_directly_down", name);
        } else lookDownSecs = 0;
        // Needs pitch at or below -45 during time 14000 to 22000 for 5 checks in a row; any other
        // check zeroes the count.
        if (pitch <= -45f && t >= 14000 && t <= 22000) {
            if (++nightSkySecs >= 5) fireObservation(s, "night_sky", name);
        } else nightSkySecs = 0;

        // Distance traveled (ignores >100-block teleports).
        if (!Double.isNaN(lastTravelX)) {
            double dx = p.method_23317() - lastTravelX;
            double dz = p.method_23321() - lastTravelZ;
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < 100) {
                travelDistance += dist;
                if (travelDistance >= 10000) {
                    fireObservation(s, "travel_10000_blocks", name);
                }
            }
        }
        lastTravelX = p.method_23317();
        lastTravelZ = p.method_23321();

        // Play-time milestones.
        long totalMs = baseTotalPlayMs + (now - sessionStartMs);
        if (totalMs >= 36_000_000L) fireObservation(s, "play_hour_10", name);
        else if (totalMs >= 18_000_000L) fireObservation(s, "play_hour_5", name);
        else if (totalMs >= 3_600_000L) fireObservation(s, "play_hour_1", name);
        // 10 800 000 ms is 3 h of the current session alone.
        if (now - sessionStartMs >= 10_800_000L) fireObservation(s, "long_session", name);

        // Ambient chatter (lowest priority, rare).
        if (now >= nextAmbientAtMs && !NarratorAudioPlayer.isBusy()
                && NarratorAudioPlayer.secondsSinceLastLine() >= 180) {
            // Needs the scheduled time, idle audio and 180 s since the last line; while either
            // audio condition fails, the time is not moved, so it is retried each second.
            String ambient = pickAmbient(s);
            if (ambient != null) fireOnce(s, ambient, name);
            // Moved forward even when no candidate is left: nextInt(600) makes the gap 300 to 899
            // s.
            nextAmbientAtMs = now + (300 + RANDOM.nextInt(600)) * 1000L;
        }

        // Periodic state save.
        if (s.isDirty() && now - lastStateSaveMs >= 30_000) {
            // Saves only when state is dirty and at least 30 000 ms have passed since the last
            // save.
            saveState(s);
        }
    }

    private static boolean wearingFullSet(class_746 p,
                                          class_1792 helmet, class_1792 chest, class_1792 legs, class_1792 boots) {
        // All four slots must hold exactly the given items; any empty or other item fails the set.
        return p.method_6118(class_1304.field_6169).method_31574(helmet)
                && p.method_6118(class_1304.field_6174).method_31574(chest)
                && p.method_6118(class_1304.field_6172).method_31574(legs)
                && p.method_6118(class_1304.field_6166).method_31574(boots);
    }

    /**
     * Picks uniformly among eligible ambient triggers and returns null when none is left, which
     * skips the line but still reschedules.
     */
    private static String pickAmbient(PlayerState s) {
        List<String> candidates = new ArrayList<>();
        for (String trigger : AMBIENT_TRIGGERS) {
            if (!s.hasTriggered(trigger) && NarratorEngine.hasTrigger(trigger)) {
                candidates.add(trigger);
            }
        }
        if (candidates.isEmpty()) return null;
        return candidates.get(RANDOM.nextInt(candidates.size()));
    }
}
