// Stand-in for Minecraft's BiomeKeys: the biomes the mod names, plus plains.
package net.minecraft;

/**
 * Only these keys exist here; the real class names every vanilla biome.
 */
public final class class_1972 {

    public static final class_5321<class_1959> PLAINS = class_5321.of("worldgen/biome", "plains");
    public static final class_5321<class_1959> field_9417 = class_5321.of("worldgen/biome", "jungle");
    public static final class_5321<class_1959> field_35118 = class_5321.of("worldgen/biome", "sparse_jungle");
    public static final class_5321<class_1959> field_9440 = class_5321.of("worldgen/biome", "bamboo_jungle");
    public static final class_5321<class_1959> field_9424 = class_5321.of("worldgen/biome", "desert");
    public static final class_5321<class_1959> field_35117 = class_5321.of("worldgen/biome", "snowy_plains");
    public static final class_5321<class_1959> field_9454 = class_5321.of("worldgen/biome", "ice_spikes");
    public static final class_5321<class_1959> field_34472 = class_5321.of("worldgen/biome", "snowy_slopes");
    public static final class_5321<class_1959> field_9453 = class_5321.of("worldgen/biome", "snowy_taiga");
    public static final class_5321<class_1959> field_9462 = class_5321.of("worldgen/biome", "mushroom_fields");
    public static final class_5321<class_1959> field_9471 = class_5321.of("worldgen/biome", "swamp");
    public static final class_5321<class_1959> field_38748 = class_5321.of("worldgen/biome", "mangrove_swamp");
    public static final class_5321<class_1959> field_9415 = class_5321.of("worldgen/biome", "badlands");
    public static final class_5321<class_1959> field_9443 = class_5321.of("worldgen/biome", "eroded_badlands");
    public static final class_5321<class_1959> field_35110 = class_5321.of("worldgen/biome", "wooded_badlands");
    public static final class_5321<class_1959> field_42720 = class_5321.of("worldgen/biome", "cherry_grove");
    public static final class_5321<class_1959> field_37543 = class_5321.of("worldgen/biome", "deep_dark");
    public static final class_5321<class_1959> field_34470 = class_5321.of("worldgen/biome", "meadow");
    public static final class_5321<class_1959> field_34475 = class_5321.of("worldgen/biome", "stony_peaks");
    public static final class_5321<class_1959> field_9423 = class_5321.of("worldgen/biome", "ocean");
    public static final class_5321<class_1959> field_9446 = class_5321.of("worldgen/biome", "deep_ocean");
    public static final class_5321<class_1959> field_9467 = class_5321.of("worldgen/biome", "cold_ocean");
    public static final class_5321<class_1959> field_9441 = class_5321.of("worldgen/biome", "lukewarm_ocean");
    public static final class_5321<class_1959> field_9408 = class_5321.of("worldgen/biome", "warm_ocean");
    public static final class_5321<class_1959> field_9435 = class_5321.of("worldgen/biome", "frozen_ocean");
    public static final class_5321<class_1959> field_29218 = class_5321.of("worldgen/biome", "lush_caves");
    public static final class_5321<class_1959> field_28107 = class_5321.of("worldgen/biome", "dripstone_caves");
    public static final class_5321<class_1959> field_22076 = class_5321.of("worldgen/biome", "soul_sand_valley");
    public static final class_5321<class_1959> field_22075 = class_5321.of("worldgen/biome", "warped_forest");

    private class_1972() {}
}
