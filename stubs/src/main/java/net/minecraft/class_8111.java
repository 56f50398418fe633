// Stand-in for Minecraft's DamageTypes: the damage types the mod names, plus a mob's attack.
package net.minecraft;

/**
 * Only these keys exist here; the game's class defines many more damage types.
 */
public final class class_8111 {

    public static final class_5321<DamageType> MOB_ATTACK = class_5321.of("damage_type", "mob_attack");
    public static final class_5321<DamageType> field_42331 = class_5321.of("damage_type", "explosion");
    public static final class_5321<DamageType> field_42332 = class_5321.of("damage_type", "player_explosion");
    public static final class_5321<DamageType> field_42335 = class_5321.of("damage_type", "in_fire");
    public static final class_5321<DamageType> field_42336 = class_5321.of("damage_type", "lightning_bolt");
    public static final class_5321<DamageType> field_42337 = class_5321.of("damage_type", "on_fire");
    public static final class_5321<DamageType> field_42338 = class_5321.of("damage_type", "lava");
    public static final class_5321<DamageType> field_42340 = class_5321.of("damage_type", "in_wall");
    public static final class_5321<DamageType> field_42342 = class_5321.of("damage_type", "drown");
    public static final class_5321<DamageType> field_42343 = class_5321.of("damage_type", "starve");
    public static final class_5321<DamageType> field_42344 = class_5321.of("damage_type", "cactus");
    public static final class_5321<DamageType> field_42345 = class_5321.of("damage_type", "fall");
    public static final class_5321<DamageType> field_42346 = class_5321.of("damage_type", "fly_into_wall");
    public static final class_5321<DamageType> field_42347 = class_5321.of("damage_type", "out_of_world");

    private class_8111() {}
}
