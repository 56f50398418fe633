// Stand-in for Minecraft's Screen: a title, a size, a text renderer and a list of widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {

    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789, field_22790;
    protected class_327 field_22793;
    private final List<class_339> buttons = new ArrayList<>();

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** Called by the client when the screen is set: takes the size, drops the old widgets and runs init. */
    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        buttons.clear();
        method_25426();
    }

    public class_2561 title() { return field_22785; }

    public List<class_339> buttons() { return buttons; }

    protected void method_25426() {}

    protected <T extends class_339> T method_37063(T widget) {
        buttons.add(widget);
        return widget;
    }

    /** Whether Escape closes the screen. */
    public boolean method_25422() { return true; }

    /** Whether the screen pauses a singleplayer game. */
    public boolean method_25421() { return true; }

    public void method_25419() { field_22787.method_1507(null); }

    public void method_25393() {}

    /** Paints the background (dark, or a dimming of the world view), then the widgets. */
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Flat fills stand for the game's gradient and menu background.
        ctx.method_25294(0, 0, field_22789, field_22790, field_22787.field_1687 == null ? 0xFF1E2228 : 0x90101010);
        for (class_339 b : List.copyOf(buttons)) b.render(ctx, field_22793);
    }
}
