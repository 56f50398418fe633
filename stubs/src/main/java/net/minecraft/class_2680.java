// Stand-in for Minecraft's BlockState.
package net.minecraft;

public final class class_2680 {

    private final class_2248 block;

    class_2680(class_2248 block) { this.block = block; }

    public class_2248 block() { return block; }

    public boolean method_26164(class_6862<class_2248> tag) { return tag.contains(block.id); }

    public boolean method_27852(class_2248 b) { return block == b; }
}
