// Stand-in for Minecraft's BlockTags.
package net.minecraft;

import java.util.Set;

/**
 * Membership comes from ids here, not data-pack tag files.
 */
public final class class_3481 {

    /** Logs. */
    public static final class_6862<class_2248> field_15475 = new class_6862<>(id -> id.endsWith("_log") || id.endsWith("_wood"));
    /** The overworld's base stones. */
    public static final class_6862<class_2248> field_25806 = new class_6862<>(
            Set.of("stone", "granite", "diorite", "andesite", "tuff", "deepslate")::contains);

    private class_3481() {}
}
