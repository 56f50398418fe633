// Stand-in for Minecraft's WitherSkeletonEntity, a skeleton.
package net.minecraft;

public class class_1639 extends class_1613 {}
