// Stand-in for Minecraft's GameMode.
package net.minecraft;

public enum class_1934 { field_9215 }
