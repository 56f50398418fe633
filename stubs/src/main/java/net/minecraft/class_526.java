// Stand-in for Minecraft's SelectWorldScreen.
package net.minecraft;

public class class_526 extends PlainScreen {

    /**
     * No world list here, unlike the game's screen.
     */
    public class_526(class_437 parent) { super("Select World", "Cancel", () -> class_310.method_1551().method_1507(parent)); }
}
