// Stand-in for Minecraft's GameOptions: the sound volumes per category.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_315 {

    public final Map<class_3419, Float> volumes = new EnumMap<>(class_3419.class);

    public float method_1630(class_3419 category) { return volumes.getOrDefault(category, 1f); }
}
