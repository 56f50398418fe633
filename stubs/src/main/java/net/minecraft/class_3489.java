// Stand-in for Minecraft's ItemTags.
package net.minecraft;

public final class class_3489 {

    /** Swords. */
    public static final class_6862<class_1792> field_42611 = new class_6862<>(id -> id.endsWith("_sword"));

    private class_3489() {}
}
