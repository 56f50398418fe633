// Stand-in for Minecraft's TitleScreen: the game's title with its Singleplayer button.
package net.minecraft;

public class class_442 extends PlainScreen {

    public class_442() {
        super("MINECRAFT", null, null);
    }

    /**
     * Only Singleplayer here; the game's title screen adds several more buttons.
     */
    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.singleplayer"),
                b -> field_22787.method_1507(new class_526(this)))
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 48, 200, 20).method_46431());
    }

    @Override
    public boolean method_25422() { return false; }
}
