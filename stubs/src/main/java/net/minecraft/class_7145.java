// Stand-in for Minecraft's WorldPreset.
package net.minecraft;

public class class_7145 {
    /**
     * An empty holder, where the game's preset lists its dimensions.
     */
    public class_7723 method_45546() { return new class_7723(); }
}
