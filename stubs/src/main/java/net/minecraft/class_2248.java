// Stand-in for Minecraft's Block: registered under its id on creation.
package net.minecraft;

public class class_2248 {

    public final String id;
    private final class_2680 state = new class_2680(this);
    private class_1747 item;

    public class_2248(String id) {
        this.id = id;
        class_7923.field_41175.register(id, this);
    }

    /** The registered block of that id, made plain when new. */
    public static class_2248 of(String id) {
        class_2248 b = class_7923.field_41175.get(id);
        return b != null ? b : new class_2248(id);
    }

    public class_2680 defaultState() { return state; }

    /** The block's item, which places it. */
    public synchronized class_1747 asItem() {
        // Every block gets an item here; Minecraft gives air for a block without one.
        if (item == null) item = new class_1747(this);
        return item;
    }
}
