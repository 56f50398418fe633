// Stand-in for Minecraft's DynamicRegistryManager: the registries a new world is created from (here the world presets).
package net.minecraft;

public class class_5455 {

    private final Registry<class_7145> presets = new Registry<>();

    public class_5455() { presets.register(class_5317.field_25050.method_29177().method_12832(), new class_7145()); }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> method_30530(class_5321<Registry<T>> key) {
        // Only the world-preset registry exists here; others throw.
        if (key != (Object) class_7924.field_41250) throw new IllegalArgumentException("Missing registry: " + key);
        return (Registry<T>) presets;
    }
}
