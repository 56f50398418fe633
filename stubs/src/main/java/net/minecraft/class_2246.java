// Stand-in for Minecraft's Blocks: the blocks the mod names, each under its id.
package net.minecraft;

/**
 * Each block here has only a default state and is registered when this class first loads, while
 * the real blocks carry settings and, for example, the facing states of anvils and observers.
 */
public final class class_2246 {

    public static final class_2248 field_10212 = new class_2248("iron_ore");
    public static final class_2248 field_29027 = new class_2248("deepslate_iron_ore");
    public static final class_2248 field_10442 = new class_2248("diamond_ore");
    public static final class_2248 field_29029 = new class_2248("deepslate_diamond_ore");
    public static final class_2248 field_27120 = new class_2248("copper_ore");
    public static final class_2248 field_29221 = new class_2248("deepslate_copper_ore");
    public static final class_2248 field_10540 = new class_2248("obsidian");
    public static final class_2248 field_10183 = new class_2248("cake");
    public static final class_2248 field_9980 = new class_2248("crafting_table");
    public static final class_2248 field_10033 = new class_2248("glass");
    public static final class_2248 field_10285 = new class_2248("glass_pane");
    public static final class_2248 field_10327 = new class_2248("beacon");
    public static final class_2248 field_10375 = new class_2248("tnt");
    public static final class_2248 field_10223 = new class_2248("jukebox");
    public static final class_2248 field_10535 = new class_2248("anvil");
    public static final class_2248 field_10105 = new class_2248("chipped_anvil");
    public static final class_2248 field_10414 = new class_2248("damaged_anvil");
    public static final class_2248 field_23261 = new class_2248("lodestone");
    public static final class_2248 field_23152 = new class_2248("respawn_anchor");
    public static final class_2248 field_10502 = new class_2248("conduit");
    public static final class_2248 field_27171 = new class_2248("lightning_rod");
    public static final class_2248 field_10282 = new class_2248("observer");
    public static final class_2248 field_28677 = new class_2248("spore_blossom");
    public static final class_2248 field_10336 = new class_2248("torch");
    public static final class_2248 field_22092 = new class_2248("soul_torch");
    public static final class_2248 field_9974 = new class_2248("nether_wart");

    private class_2246() {}
}
