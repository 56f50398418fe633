/*
 * Fills the whole screen with 0xFF000000 and, when the message is non-null, non-blank and
 * field_22793 is set, wraps it and draws the lines centred in 0xFFB8B8B8; otherwise only the fill
 * is drawn.
 */
package com.drarivo.steveparable;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * A plain black screen with an optional message, wrapped and centered.
 */
public class BlackScreen extends class_437 {

    private final String message;

    public BlackScreen(String message) {
        super(class_2561.method_43470("The Steve Parable"));
        this.message = message;
    }

    @Override
    protected void method_25426() {
        // no buttons
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF000000);

        if (message != null && !message.isBlank() && this.field_22793 != null) {
            class_327 tr = this.field_22793;
            // Wrap width is field_22789 minus 80, capped at 420: 854 gives min(774, 420) = 420,
            // while 300 gives 220.
            List<class_5481> lines = tr.method_1728(class_2561.method_43470(message), Math.min(this.field_22789 - 80, 420));
            int lineH = tr.field_2000 + 4;
            // Centres the block vertically: with field_2000 = 9 each line takes 13, so three lines
            // span 39 and a field_22790 of 480 starts at 220.
            int y = (this.field_22790 - lines.size() * lineH) / 2;
            for (class_5481 line : lines) {
                context.method_35719(tr, line, this.field_22789 / 2, y, 0xFFB8B8B8);
                y += lineH;
            }
        }
    }
}
