// Stand-in for Minecraft's DamageSource: its type, the entity that dealt it directly and the one responsible.
package net.minecraft;

public record class_1282(class_5321<DamageType> type, class_1297 source, class_1297 attacker) {

    public boolean method_49708(class_5321<DamageType> key) { return type == key; }

    /** The direct source, e.g. the arrow. */
    public class_1297 method_5526() { return source; }

    /** The entity responsible, e.g. the one that shot the arrow. */
    public class_1297 method_5529() { return attacker; }
}
