/*
 * Starts the mod with enabled false and checks that the title, Singleplayer, a broken block and a
 * death all behave without it, then turns enabled on with customTitleScreen still false and checks
 * that Singleplayer now opens IntroVideoScreen.
 */
package com.drarivo.steveparable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_418;
import net.minecraft.class_442;
import net.minecraft.class_526;

import org.junit.jupiter.api.Test;

class KillSwitchTest {

    /** Job 16 and job 3's vanilla path: enabled false keeps the vanilla title, world select and death, and game events speak nothing; enabled with customTitleScreen false, Singleplayer starts the intro. */
    @Test
    void killSwitchLeavesTheVanillaGameAlone() throws Exception {
        class_310 client = Host.start("{\"enabled\": false}");
        Host.run(0.5);
        // Class equality rather than instanceof, so a subclass of class_442 would fail here.
        assertEquals(class_442.class, client.field_1755.getClass());
        NarratorEngine.config().customTitleScreen = false;
        client.method_1507(new class_442());
        assertTrue(client.press("Singleplayer"));
        Host.run(0.2);
        assertEquals(class_526.class, client.field_1755.getClass());

        Host.joinWorld();
        client.breakBlock(new class_2338(0, 64, 0), class_2248.of("oak_log"));
        client.pressEscape();
        Host.run(1);
        // Long.MAX_VALUE means no line has been requested at all, so breaking the oak_log asked
        // for nothing.
        assertEquals(Long.MAX_VALUE, NarratorEngine.msSinceLastRequest(), "no line was asked for");
        client.pressEscape();
        client.field_1724.health = 0;
        Host.run(2);
        assertInstanceOf(class_418.class, client.field_1755);
        // The world's level.dat survives the death even though deleteWorldOnDeath defaults to
        // true.
        assertTrue(Files.exists(client.method_1586().method_19636().resolve("the-steve-parable/level.dat")));

        client.method_56134(new class_442());
        // customTitleScreen is still false from earlier, so the title stays class_442 and only the
        // Singleplayer path changes.
        NarratorEngine.config().enabled = true;
        client.method_1507(new class_442());
        assertEquals(class_442.class, client.field_1755.getClass());
        assertTrue(client.press("Singleplayer"));
        // Checked straight after the press with no Host.run, so the intro screen opens within the
        // press itself.
        assertInstanceOf(IntroVideoScreen.class, client.field_1755);
    }
}
