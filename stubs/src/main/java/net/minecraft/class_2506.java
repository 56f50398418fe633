// Stand-in for Minecraft's StainedGlassBlock.
package net.minecraft;

public class class_2506 extends class_2248 {

    public class_2506(String id) { super(id); }
}
