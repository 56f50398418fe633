// Stand-in for Minecraft's WorldPresets: the default preset's key.
package net.minecraft;

public final class class_5317 {

    public static final class_5321<class_7145> field_25050 = class_5321.of("worldgen/world_preset", "normal");

    private class_5317() {}
}
