// Stand-in for Minecraft's RegistryKeys: the key of the world-preset registry.
package net.minecraft;

public final class class_7924 {

    public static final class_5321<Registry<class_7145>> field_41250 = class_5321.of("root", "worldgen/world_preset");

    private class_7924() {}
}
