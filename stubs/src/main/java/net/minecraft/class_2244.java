// Stand-in for Minecraft's BedBlock.
package net.minecraft;

public class class_2244 extends class_2248 {

    public class_2244(String id) { super(id); }
}
