// Stand-in for Minecraft's AbstractHorseEntity.
package net.minecraft;

public class class_1496 extends class_1429 {}
