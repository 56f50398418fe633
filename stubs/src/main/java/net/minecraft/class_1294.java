// Stand-in for Minecraft's StatusEffects: the conduit power effect.
package net.minecraft;

public final class class_1294 {

    public static final class_2960 field_5927 = class_2960.method_60655("minecraft", "conduit_power");

    private class_1294() {}
}
