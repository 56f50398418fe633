// Stand-in for Minecraft's BlockState.
package net.minecraft;

import java.util.Set;

public final class class_2680 {

    /** The blocks whose use opens a screen (containers and workstations). */
    private static final Set<String> SCREENS = Set.of("chest", "trapped_chest", "barrel", "furnace", "blast_furnace",
            "smoker", "crafting_table", "hopper", "dispenser", "dropper", "brewing_stand");

    private final class_2248 block;

    class_2680(class_2248 block) { this.block = block; }

    public class_2248 method_26204() { return block; }

    public boolean method_26164(class_6862<class_2248> tag) { return tag.contains(block.id); }

    public boolean method_27852(class_2248 b) { return block == b; }

    /** The screen that using this block opens, or null. */
    public class_3908 method_26196(class_1937 world, class_2338 pos) {
        return SCREENS.contains(block.id) ? new class_3908() {} : null;
    }
}
