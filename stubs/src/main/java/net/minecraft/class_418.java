// Stand-in for Minecraft's DeathScreen.
package net.minecraft;

public class class_418 extends PlainScreen {

    public class_418() { super("You Died!", null, null); }
}
