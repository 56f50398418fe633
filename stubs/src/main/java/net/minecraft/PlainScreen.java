// Stand-in for Minecraft's the game's own simple screens (world select, loading, pause, death, chest, enchanting, options): a title and at most one button.
package net.minecraft;

public class PlainScreen extends class_437 {

    private final String button;
    private final Runnable action;

    public PlainScreen(String title, String button, Runnable action) {
        super(class_2561.method_43470(title));
        this.button = button;
        this.action = action;
    }

    @Override
    protected void method_25426() {
        if (button != null) {
            method_37063(class_4185.method_46430(class_2561.method_43470(button), b -> action.run())
                    .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 72, 200, 20).method_46431());
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_27534(field_22793, field_22785, field_22789 / 2, field_22790 / 4, 0xFFFFFFFF);
    }
}
