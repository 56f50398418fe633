/*
 * Builds the title menu as a column of five 200-by-20 buttons that hand off to WorldManager,
 * IntroController or a sub-screen given this screen, and draws the mod's name above them; the
 * Continue button's state comes from WorldManager.worldExists each time the buttons are built.
 */
package com.drarivo.steveparable;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** The mod's title screen: continue or start the one Steve world, watch the intro, settings, credits. */
public class StanleyParableTitleScreen extends class_437 {

    public StanleyParableTitleScreen() {
        super(class_2561.method_43470("The Steve Parable"));
    }

    @Override
    protected void method_25426() {
        class_310 client = class_310.method_1551();
        // x is half of field_22789 minus half of w, so the column is centred on that half: with
        // field_22789 = 400, x = 100 and each button spans 100 to 300. Rows are 24 apart while h
        // is 20, leaving a 4-unit gap, and the fifth button starts at y + 96.
        int x = this.field_22789 / 2 - 100, y = this.field_22790 / 4 + 24, w = 200, h = 20, row = 24;

        // Continue is only usable while the saved world is there.
        class_4185 cont = method_37063(class_4185.method_46430(class_2561.method_43470("Continue"),
                        b -> WorldManager.continueGame(client))
                .method_46434(x, y, w, h).method_46431());
        // Set once per call of method_25426, so it reflects the world as it was when the buttons
        // were built.
        cont.field_22763 = WorldManager.worldExists();

        method_37063(class_4185.method_46430(class_2561.method_43470("New Game"),
                        b -> IntroController.beginSingleplayer(client))
                .method_46434(x, y + row, w, h).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Watch Intro"),
                        b -> IntroController.playTestIntro(client))
                .method_46434(x, y + row * 2, w, h).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Narrator Settings"),
                        b -> client.method_1507(new NarratorSettingsScreen(this)))
                .method_46434(x, y + row * 3, w, h).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Credits"),
                        b -> client.method_1507(new CreditsScreen(this)))
                .method_46434(x, y + row * 4, w, h).method_46431());
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        // Drawn after super.method_25394 so the name lies on top; at field_22790 / 4 - 8 it sits
        // 32 above the first button, whose y is field_22790 / 4 + 24.
        ctx.method_27534(this.field_22793, class_2561.method_43470("The Steve Parable"),
                this.field_22789 / 2, this.field_22790 / 4 - 8, 0xFFFFFFFF);
    }

    // The title screen is the bottom of the menu stack: Escape does not close it.
    @Override
    public boolean method_25422() { return false; }
}
