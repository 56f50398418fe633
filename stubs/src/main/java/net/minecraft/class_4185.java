// Stand-in for Minecraft's ButtonWidget: a button that runs its action when pressed.
package net.minecraft;

public class class_4185 extends class_339 {

    public interface PressAction { void onPress(class_4185 button); }

    private final PressAction onPress;

    private class_4185(int x, int y, int w, int h, class_2561 message, PressAction onPress) {
        super(x, y, w, h, message);
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, PressAction onPress) { return new Builder(message, onPress); }

    /**
     * Runs the action even if inactive or hidden; in the game only clicks on active, visible
     * buttons reach it.
     */
    @Override
    public void press() { onPress.onPress(this); }

    public static final class Builder {
        private final class_2561 message;
        private final PressAction onPress;
        private int x, y, w = 150, h = 20;

        private Builder(class_2561 message, PressAction onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder method_46434(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            return this;
        }

        public class_4185 method_46431() { return new class_4185(x, y, w, h, message, onPress); }
    }
}
