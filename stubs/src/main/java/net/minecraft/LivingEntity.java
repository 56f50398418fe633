// Stand-in for Minecraft's LivingEntity: health, sleep, gliding, status effects and equipment, all set by the host.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LivingEntity extends class_1297 {

    /**
     * Minecraft clamps health between zero and the maximum, but this public field takes any value.
     */
    public float health = 20f;
    public boolean sleeping, fallFlying;
    public final Set<class_2960> effects = new HashSet<>();
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    public float method_6032() { return health; }

    public boolean method_6113() { return sleeping; }

    public boolean method_6128() { return fallFlying; }

    public boolean method_6059(class_2960 effect) { return effects.contains(effect); }

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.EMPTY); }

    public class_1799 method_6047() { return method_6118(class_1304.MAINHAND); }

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.MAINHAND : class_1304.OFFHAND);
    }
}
