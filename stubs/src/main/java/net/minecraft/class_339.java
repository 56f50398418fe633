// Stand-in for Minecraft's ClickableWidget: a labelled box that the host can press.
package net.minecraft;

public abstract class class_339 {

    /** Visible. */
    public boolean field_22764 = true;
    /** Active (pressable). */
    public boolean field_22763 = true;
    /**
     * Fixed here; the game's widgets can be moved and resized.
     */
    private final int x, y, width, height;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public class_2561 method_25369() { return message; }

    public void method_25355(class_2561 message) { this.message = message; }

    public int method_46426() { return x; }

    public int method_46427() { return y; }

    public int method_25368() { return width; }

    public int method_25364() { return height; }

    /** A click on the widget. */
    public abstract void press();

    /**
     * Plain fills with no textures or hover shading, unlike the game.
     */
    public void render(class_332 ctx, class_327 tr) {
        if (!field_22764) return;
        ctx.method_25294(x, y, x + width, y + height, 0xFF000000);
        ctx.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, field_22763 ? 0xFF6B6B6B : 0xFF2C2C2C);
        ctx.method_27534(tr, message, x + width / 2, y + (height - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
