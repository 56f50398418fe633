// Stand-in for Minecraft's StainedGlassPaneBlock.
package net.minecraft;

public class class_2504 extends class_2248 {

    public class_2504(String id) { super(id); }
}
