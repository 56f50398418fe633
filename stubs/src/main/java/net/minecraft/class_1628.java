// Stand-in for Minecraft's SpiderEntity.
package net.minecraft;

public class class_1628 extends LivingEntity {}
