// Stand-in for Minecraft's RegistryKey: one shared instance per registry and id, so keys compare by reference.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_5321<T> {

    private static final Map<String, class_5321<?>> KEYS = new ConcurrentHashMap<>();

    private final String registry;
    private final class_2960 value;

    private class_5321(String registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> class_5321<T> of(String registry, String path) {
        return (class_5321<T>) KEYS.computeIfAbsent(registry + "/" + path,
                k -> new class_5321<>(registry, class_2960.method_60655("minecraft", path)));
    }

    public class_2960 method_29177() { return value; }

    @Override
    public String toString() { return "ResourceKey[" + registry + " / " + value + "]"; }
}
