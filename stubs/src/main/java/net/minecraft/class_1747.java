// Stand-in for Minecraft's BlockItem.
package net.minecraft;

public class class_1747 extends class_1792 {

    private final class_2248 block;

    class_1747(class_2248 block) {
        super(block.id, false);
        this.block = block;
    }

    public class_2248 method_7711() { return block; }
}
