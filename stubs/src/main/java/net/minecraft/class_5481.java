// Stand-in for Minecraft's OrderedText: one laid-out line of text.
package net.minecraft;

/**
 * A plain string, without the game's per-character styles.
 */
public record class_5481(String text) {}
