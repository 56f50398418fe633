// Stand-in for Minecraft's PlayerInventory: its 36 main slots.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerInventory {

    public final List<class_1799> field_7547 = new ArrayList<>(Collections.nCopies(36, class_1799.EMPTY));
}
