/*
 * Checks the replacement title screen on one host shared by two ordered tests. The first test
 * inspects the title's buttons and menus before any world exists, then joins one so Continue
 * becomes enabled. The second test relies on that saved world to check Continue, and then the
 * fallback to the title once the world is deleted. Screens are identified by their class, and
 * assertSame checks that the same title instance comes back.
 */
package com.drarivo.steveparable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TitleScreenTest {

    private static class_310 client;

    @BeforeAll
    static void start() throws Exception {
        client = Host.start("{\"pregenerateOnLoad\": false}");
    }

    /** Job 3: the mod's title replaces the vanilla one; Continue follows the save; Credits and Narrator Settings open over it and return. */
    @Test
    @Order(1)
    void titleScreenOffersTheGameAndReturnsFromItsMenus() throws Exception {
        Host.run(0.2);
        // Kept so assertSame can prove Credits and Settings return to this very instance, not to a
        // new title.
        class_437 title = client.field_1755;
        assertInstanceOf(StanleyParableTitleScreen.class, title);
        assertEquals(List.of("Continue", "New Game", "Watch Intro", "Narrator Settings", "Credits"), client.labels());
        assertTrue(Host.shows("The Steve Parable"));
        // Continue starts disabled because no world has been joined yet; it must be enabled after
        // joining, below.
        assertFalse(client.button("Continue").field_22763);

        assertTrue(client.press("Credits"));
        Host.run(0.1);
        assertInstanceOf(CreditsScreen.class, client.field_1755);
        assertTrue(Host.shows("There were no credits."));
        assertTrue(client.press("Done"));
        assertSame(title, client.field_1755);

        assertTrue(client.press("Narrator Settings"));
        assertInstanceOf(NarratorSettingsScreen.class, client.field_1755);
        assertTrue(client.press("Cancel"));
        assertSame(title, client.field_1755);

        Host.joinWorld();
        // Leaving the world for a vanilla class_442 screen must still end on the mod's title, now
        // with Continue enabled.
        client.method_56134(new class_442());
        assertInstanceOf(StanleyParableTitleScreen.class, client.field_1755);
        assertTrue(client.button("Continue").field_22763);
    }

    /** Job 10: Continue loads the saved world; without a save, continuing falls back to the title. */
    @Test
    @Order(2)
    void continueLoadsTheSavedWorldOrFallsBackToTitle() throws Exception {
        Host.joinWorld();
        client.method_56134(new class_442());
        assertTrue(client.press("Continue"));
        Host.until(() -> client.field_1724 != null, 10);
        Host.run(0.2);
        assertNull(client.field_1755);
        // The loaded world's name must be the mod's fixed save name.
        assertEquals("the-steve-parable", client.method_1576().method_27728().method_150());

        client.method_56134(new class_442());
        WorldManager.deleteIfExists(client);
        client.press("Credits"); // continue from another screen, so the fallback is what shows the title
        WorldManager.continueGame(client);
        Host.run(0.2);
        // With no save, continuing reopens the title and no player exists.
        assertInstanceOf(StanleyParableTitleScreen.class, client.field_1755);
        assertNull(client.field_1724);
    }
}
