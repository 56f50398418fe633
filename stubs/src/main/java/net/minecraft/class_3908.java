// Stand-in for Minecraft's NamedScreenHandlerFactory: what opens a screen when a block is used.
package net.minecraft;

/**
 * No methods here, unlike the game's factory.
 */
public interface class_3908 {}
