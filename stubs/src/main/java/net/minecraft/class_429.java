// Stand-in for Minecraft's OptionsScreen.
package net.minecraft;

public class class_429 extends PlainScreen {

    /**
     * Done leaves to no screen, where the game returns to the parent.
     */
    public class_429() { super("Options", "Done", () -> class_310.method_1551().method_1507(null)); }
}
