// Stand-in for Minecraft's DataPackSettings.
package net.minecraft;

public class class_5359 {
    public static final class_5359 field_25393 = new class_5359();
}
