// Stand-in for Minecraft's GeneratorOptions.
package net.minecraft;

public record class_5285(long seed, boolean structures, boolean bonusChest) {}
