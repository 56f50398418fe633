// Stand-in for Minecraft's DamageType (what a damage source's key names).
package net.minecraft;

public class DamageType {}
