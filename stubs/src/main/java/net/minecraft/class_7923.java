// Stand-in for Minecraft's Registries: the block and item registries.
package net.minecraft;

public final class class_7923 {

    public static final Registry<class_2248> field_41175 = new Registry<>();
    public static final Registry<class_1792> field_41178 = new Registry<>();

    private class_7923() {}
}
