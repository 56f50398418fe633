// Stand-in for Minecraft's AbstractSkeletonEntity.
package net.minecraft;

public class class_1613 extends LivingEntity {}
