/*
 * Draws a fixed list of credit lines centred on screen with one Done button, and method_25419,
 * which that button calls, reopens the screen given to the constructor.
 */
package com.drarivo.steveparable;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Simple centered credits screen. */
public class CreditsScreen extends class_437 {

    private final class_437 parent;

    private static final String[] LINES = {
            "THE STEVE PARABLE",
            "",
            "A mod by Breadbox Works",
            "Narrator voice: Piper / Kokoro, via sherpa-onnx (offline)",
            "Inspired by The Stanley Parable",
            "",
            "There were no credits.",
            "Steve had done all of this entirely alone.",
    };

    public CreditsScreen(class_437 parent) {
        super(class_2561.method_43470("Credits"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // The button is 200 wide, centred horizontally, 40 above the bottom edge.
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> method_25419())
                .method_46434(this.field_22789 / 2 - 100, this.field_22790 - 40, 200, 20)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);

        int cx = this.field_22789 / 2;
        // Every entry takes 12, empty ones included, and the block starts 20 above centre but
        // never above 40: eight lines with field_22790 of 240 give max(40, 120 - 48 - 20) = 52.
        int y = Math.max(40, this.field_22790 / 2 - (LINES.length * 12) / 2 - 20);
        for (int i = 0; i < LINES.length; i++) {
            String line = LINES[i];
            if (!line.isEmpty()) {
                // Colour depends on position in LINES: index 0 gets 0xFFFFFFFF, the last two get
                // 0xFFC8A951, the rest 0xFFC9CED4, so reordering LINES changes colours.
                int color = i == 0 ? 0xFFFFFFFF :
                        (i >= LINES.length - 2 ? 0xFFC8A951 : 0xFFC9CED4);
                ctx.method_27534(this.field_22793, class_2561.method_43470(line), cx, y, color);
            }
            y += 12;
        }
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(parent);
    }
}
