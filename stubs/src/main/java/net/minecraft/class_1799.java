// Stand-in for Minecraft's ItemStack.
package net.minecraft;

public final class class_1799 {

    public static final class_1799 EMPTY = new class_1799(class_1792.of("air"));

    private final class_1792 item;

    public class_1799(class_1792 item) { this.item = item; }

    public class_1792 method_7909() { return item; }

    public boolean method_31574(class_1792 other) { return item == other; }

    public boolean method_31573(class_6862<class_1792> tag) { return tag.contains(item.id); }

    /**
     * Only the food component is known; any other gives false.
     */
    public boolean method_57826(Object component) { return component == class_9334.field_50075 && item.food; }

    public boolean method_7960() { return this == EMPTY || item.id.equals("air"); }
}
