// Stand-in for Minecraft's Items: the items the mod names, each under its id.
package net.minecraft;

/**
 * Only these items are built up front, with ids that carry no namespace, and each registers when
 * this class first loads; food here is only a flag, where real food items carry nutrition and
 * saturation.
 */
public final class class_1802 {

    public static final class_1792 field_22019 = new class_1792("ancient_debris", false);
    public static final class_1792 field_22027 = new class_1792("netherite_helmet", false);
    public static final class_1792 field_22028 = new class_1792("netherite_chestplate", false);
    public static final class_1792 field_22029 = new class_1792("netherite_leggings", false);
    public static final class_1792 field_22030 = new class_1792("netherite_boots", false);
    public static final class_1792 field_27023 = new class_1792("bundle", false);
    public static final class_1792 field_27070 = new class_1792("spyglass", false);
    public static final class_1792 field_28659 = new class_1792("glow_berries", true);
    public static final class_1792 field_38746 = new class_1792("echo_shard", false);
    public static final class_1792 field_8058 = new class_1792("diamond_chestplate", false);
    public static final class_1792 field_8204 = new class_1792("map", false);
    public static final class_1792 field_8207 = new class_1792("heart_of_the_sea", false);
    public static final class_1792 field_8251 = new class_1792("compass", false);
    public static final class_1792 field_8285 = new class_1792("diamond_boots", false);
    public static final class_1792 field_8288 = new class_1792("totem_of_undying", false);
    public static final class_1792 field_8348 = new class_1792("diamond_leggings", false);
    public static final class_1792 field_8360 = new class_1792("written_book", false);
    public static final class_1792 field_8367 = new class_1792("enchanted_golden_apple", true);
    public static final class_1792 field_8387 = new class_1792("stone_pickaxe", false);
    public static final class_1792 field_8396 = new class_1792("iron_leggings", false);
    public static final class_1792 field_8448 = new class_1792("name_tag", false);
    public static final class_1792 field_8463 = new class_1792("golden_apple", true);
    public static final class_1792 field_8511 = new class_1792("rotten_flesh", true);
    public static final class_1792 field_8523 = new class_1792("iron_chestplate", false);
    public static final class_1792 field_8529 = new class_1792("book", false);
    public static final class_1792 field_8547 = new class_1792("trident", false);
    public static final class_1792 field_8557 = new class_1792("clock", false);
    public static final class_1792 field_8620 = new class_1792("iron_ingot", false);
    public static final class_1792 field_8634 = new class_1792("ender_pearl", false);
    public static final class_1792 field_8639 = new class_1792("firework_rocket", false);
    public static final class_1792 field_8647 = new class_1792("wooden_pickaxe", false);
    public static final class_1792 field_8660 = new class_1792("iron_boots", false);
    public static final class_1792 field_8674 = new class_1792("writable_book", false);
    public static final class_1792 field_8687 = new class_1792("emerald", false);
    public static final class_1792 field_8743 = new class_1792("iron_helmet", false);
    public static final class_1792 field_8805 = new class_1792("diamond_helmet", false);
    public static final class_1792 field_8833 = new class_1792("elytra", false);
    public static final class_1792 field_8892 = new class_1792("painting", false);

    private class_1802() {}
}
