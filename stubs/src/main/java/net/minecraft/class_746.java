// Stand-in for Minecraft's ClientPlayerEntity.
package net.minecraft;

public class class_746 extends PlayerEntity {}
