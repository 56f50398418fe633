/*
 * Dies in the Steve world and checks the ending: the narrator stops, the goodbye text shows on
 * BlackScreen, the world folder is deleted, the title returns and the goodbye line plays. A second
 * test checks two deaths that must keep their worlds. Counts from Host.sounds serve as a clock for
 * narrator lines, and the second test reuses the client that the first left on the title.
 */
package com.drarivo.steveparable;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_418;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The order matters: the first test deletes the Steve world and returns to the title, and the
 * second joins a new one from there.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PermadeathTest {

    @BeforeAll
    static void start() throws Exception {
        Host.start("{\"pregenerateOnLoad\": false}");
    }

    /**
     * Built from WorldManager.LEVEL_NAME, so the path follows the folder name the mod uses.
     */
    static Path steveWorld() { return Host.gameDir.resolve("saves").resolve(WorldManager.LEVEL_NAME); }

    /** Job 15: dying cuts the narrator short, shows the goodbye on a black screen, plays it, deletes the world, back to the title. */
    @Test
    @Order(1)
    void dyingInTheSteveWorldEndsIt() throws Exception {
        Host.joinWorld();
        long before = Host.sounds();
        Host.until(() -> Host.sounds() > before, 60); // the opening sequence has begun
        Host.client.field_1724.health = 0;
        Host.run(0.05); // the death is seen and the narrator stopped
        // Taken after the narrator is stopped, so a later rise in the count can only be the
        // goodbye.
        long atDeath = Host.sounds();
        Host.until(() -> Host.client.field_1755 instanceof BlackScreen, 10);
        assertTrue(String.join(" ", Host.client.shownText).contains(NarratorEngine.firstLineText("goodbye", "Steve")),
                String.valueOf(Host.client.shownText));
        Host.until(() -> Host.client.field_1755 instanceof StanleyParableTitleScreen, 10);
        // The world is already gone once the title shows, before the goodbye audio is awaited.
        assertFalse(Files.exists(steveWorld()));
        Host.until(() -> Host.sounds() > atDeath, 30); // the goodbye
        Host.until(() -> !NarratorAudioPlayer.isBusy(), 30);
        Host.run(1);
        // Four opening lines plus the goodbye would add five files since before, so fewer than
        // five means at least one opening line never played.
        assertTrue(Host.sounds() - before < 5, "the 4-line opening was not cut short");
    }

    /** Job 15 rules: with deleteWorldOnDeath false, or in a world the mod doesn't manage, dying keeps the world. */
    @Test
    @Order(2)
    void dyingKeepsTheWorldWhenPermadeathIsOffOrElsewhere() throws Exception {
        // Only the flag changes; joinWorld builds a fresh Steve world after the first test deleted
        // the old one.
        NarratorEngine.config().deleteWorldOnDeath = false;
        Host.joinWorld();
        Host.client.field_1724.health = 0;
        Host.run(1.5);
        assertInstanceOf(class_418.class, Host.client.field_1755);
        assertTrue(Files.exists(steveWorld().resolve("level.dat")));
        Host.client.method_56134(null);

        NarratorEngine.config().deleteWorldOnDeath = true;
        Path other = Files.createDirectories(Host.gameDir.resolve("saves/other"));
        Files.writeString(other.resolve("level.dat"), "LevelName=Other\n");
        // Opens the hand-made world by its folder name, without going through WorldManager.
        Host.client.method_41735().method_57784("other", () -> { });
        Host.until(() -> Host.client.field_1724 != null && Host.client.field_1755 == null, 10);
        Host.run(0.2);
        Host.client.field_1724.health = 0;
        Host.run(1.5);
        assertInstanceOf(class_418.class, Host.client.field_1755);
        // Both worlds survive: the other one because the mod does not manage it, and the Steve
        // world from the first half of this test.
        assertTrue(Files.exists(other.resolve("level.dat")) && Files.exists(steveWorld().resolve("level.dat")));
    }
}
