// Stand-in for Minecraft's Item: registered under its id on creation; food items carry the food component.
package net.minecraft;

public class class_1792 {

    public final String id;
    public final boolean food;

    public class_1792(String id, boolean food) {
        this.id = id;
        this.food = food;
        class_7923.field_41178.register(id, this);
    }

    /** The registered item of that id, made plain (not food) when new. */
    public static class_1792 of(String id) {
        class_1792 i = class_7923.field_41178.get(id);
        return i != null ? i : new class_1792(id, false);
    }
}
