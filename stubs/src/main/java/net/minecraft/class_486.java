// Stand-in for Minecraft's EnchantmentScreen.
package net.minecraft;

public class class_486 extends PlainScreen {

    public class_486() { super("Enchant", null, null); }
}
