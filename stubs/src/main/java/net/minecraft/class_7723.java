// Stand-in for Minecraft's DimensionOptionsRegistryHolder: the dimensions a new world is made of.
package net.minecraft;

public class class_7723 {}
