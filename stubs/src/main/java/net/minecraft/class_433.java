// Stand-in for Minecraft's GameMenuScreen (the pause menu).
package net.minecraft;

public class class_433 extends PlainScreen {

    public class_433() { super("Game Menu", "Back to Game", () -> class_310.method_1551().method_1507(null)); }
}
