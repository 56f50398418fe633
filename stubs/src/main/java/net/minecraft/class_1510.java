// Stand-in for Minecraft's EnderDragonEntity.
package net.minecraft;

public class class_1510 extends LivingEntity {}
