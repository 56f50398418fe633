package com.drarivo.steveparable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Lines played through the engine at the title; the caption test then joins the world, where the HUD is drawn. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SpeechTest {

    @BeforeAll
    static void start() throws Exception {
        Host.start("{\"pregenerateOnLoad\": false}");
    }

    /**
     * A missing cache directory gives an empty list rather than an error.
     */
    static List<Path> wavs() {
        try (Stream<Path> files = Files.list(Host.cache())) {
            return files.filter(p -> p.toString().endsWith(".wav")).sorted().toList();
        } catch (Exception e) {
            return List.of();
        }
    }

    /** Waits until the narrator has finished what it was given, then a moment more. */
    static void settle() throws Exception {
        // Done means the player is not busy and more than 1.5 s have passed since the last
        // request, then 0.3 s more.
        Host.until(() -> !NarratorAudioPlayer.isBusy() && NarratorEngine.msSinceLastRequest() > 1500, 60);
        Host.run(0.3);
    }

    /** Job 12: a line is synthesized once per voice signature into the cache, and played. */
    @Test
    @Order(1)
    void aLineIsSynthesizedOncePerVoiceAndPlayed() throws Exception {
        long before = Host.sounds();
        NarratorEngine.playTrigger("open_chest", "Steve");
        Host.until(() -> Host.sounds() > before, 60);
        List<Path> cached = wavs();
        // The first play writes exactly one clip.
        assertEquals(1, cached.size());
        FileTime written = Files.getLastModifiedTime(cached.get(0));
        settle();
        NarratorEngine.playTrigger("open_chest", "Steve");
        // The second play must be heard, leave the same list of files and keep the first file's
        // modified time.
        Host.until(() -> Host.sounds() > before + 1, 30);
        assertEquals(cached, wavs());
        assertEquals(written, Files.getLastModifiedTime(cached.get(0)), "a cached line is not synthesized again");
        NarratorEngine.config().speed = 1.5;
        NarratorEngine.playTrigger("open_chest", "Steve");
        Host.until(() -> Host.sounds() > before + 2, 30);
        assertEquals(2, wavs().size(), "a new speed is a new voice signature");
        // Restores speed so later tests use the original signature and its cached clip.
        NarratorEngine.config().speed = 1.0;
    }

    /** Job 12: single lines are dropped while two are pending; a sequence plays whole. */
    @Test
    @Order(2)
    void singleLinesAreDroppedPastTwoPendingButSequencesPlayWhole() throws Exception {
        settle();
        long before = Host.sounds();
        // Six requests back to back: some are dropped while two are pending.
        for (int i = 0; i < 6; i++) NarratorEngine.playTrigger("open_chest", "Steve");
        settle();
        long singles = Host.sounds() - before;
        // At least one plays, but not all six.
        assertTrue(singles > 0 && singles < 6, singles + " of 6 lines played");
        // first_spawn is a four-line sequence; all four must play although single lines were
        // dropped just before.
        NarratorEngine.playTrigger("first_spawn", "Steve");
        Host.until(() -> Host.sounds() >= before + singles + 4, 60);
        settle();
        assertEquals(4, Host.sounds() - before - singles);
    }

    /** Job 12: stopAll mutes ordinary lines for a moment; the goodbye plays anyway. */
    @Test
    @Order(3)
    void stopAllMutesOrdinaryLinesButNotTheGoodbye() throws Exception {
        // The first goodbye is played and settled before the baseline, so it is not counted below.
        NarratorEngine.playGoodbye("Steve");
        settle();
        long before = Host.sounds();
        // After stopAll the ordinary line stays silent but the goodbye still plays, so the count
        // rises by exactly one.
        NarratorAudioPlayer.stopAll();
        NarratorEngine.playTrigger("open_chest", "Steve");
        NarratorEngine.playGoodbye("Steve");
        Host.until(() -> Host.sounds() > before, 30);
        settle();
        assertEquals(1, Host.sounds() - before, "only the goodbye is heard");
    }

    /** Job 13: while a line plays the HUD shows it near the bottom; stopAll wipes it; captions off shows none. */
    @Test
    @Order(4)
    void captionsShowNearTheBottomUnlessTurnedOff() throws Exception {
        Host.joinWorld();
        String text = NarratorEngine.firstLineText("open_chest", "Steve");
        NarratorEngine.playTrigger("open_chest", "Steve");
        Host.until(() -> String.join(" ", Host.client.shownText).contains(text), 30);
        // The rendered image is twice the GUI size: x WIDTH is the middle, and y is 37 GUI pixels
        // above the bottom. The caption plate there must not be the ground colour.
        int ground = 0xFF5E9C3A;
        assertNotEquals(ground, Host.client.render().getRGB(class_310.WIDTH, (class_310.HEIGHT - 37) * 2), "no caption plate at the bottom");
        NarratorAudioPlayer.stopAll();
        Host.run(0.1);
        // stopAll clears the caption within 0.1 s.
        assertEquals(List.of(), Host.client.shownText);
        settle();
        // With captions off the line is still heard, but no text is shown.
        NarratorEngine.config().captions = false;
        long before = Host.sounds();
        NarratorEngine.playTrigger("open_chest", "Steve");
        Host.until(() -> Host.sounds() > before, 30);
        Host.run(0.3);
        assertEquals(List.of(), Host.client.shownText);
    }
}
