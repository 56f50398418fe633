package com.drarivo.steveparable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class SetupNotNeededTest {

    /** Job 4: with the model present and every line cached, the first title screen opens no setup screen. */
    @Test
    void noSetupScreenWhenNothingIsMissing() throws Exception {
        class_310 client = Host.start(null);
        // The model must be in place before the first tick, when the title hook checks for it.
        SetupProgressTest.unpackModel();
        // Fill the cache before the first tick, when the title hook looks.
        NarratorProgress progress = new NarratorProgress();
        NarratorEngine.startPreparation("Steve", progress);
        // Waits up to 60 s; if the phase is not DONE, the progress message is shown in the
        // failure.
        long end = System.currentTimeMillis() + 60_000;
        while (!progress.isFinished() && System.currentTimeMillis() < end) Thread.sleep(50);
        assertEquals(NarratorProgress.Phase.DONE, progress.phase(), progress.message());
        // One second of ticks lets the title hook run; the mod's title must still be showing, with
        // no setup screen over it.
        Host.run(1);
        assertInstanceOf(StanleyParableTitleScreen.class, client.field_1755);
    }
}
