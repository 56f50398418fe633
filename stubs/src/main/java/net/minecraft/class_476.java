// Stand-in for Minecraft's GenericContainerScreen (a chest).
package net.minecraft;

public class class_476 extends PlainScreen {

    public class_476() { super("Chest", null, null); }
}
