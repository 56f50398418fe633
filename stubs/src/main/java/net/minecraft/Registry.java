// Stand-in for Minecraft's Registry: values by id, and each value's id.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class Registry<T> {

    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public synchronized <V extends T> V register(String path, V value) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        // A second value under a taken id is silently dropped, where Minecraft's registry rejects
        // a duplicate key.
        byId.putIfAbsent(id, value);
        ids.putIfAbsent(value, id);
        return value;
    }

    public synchronized T get(String path) { return byId.get(class_2960.method_60655("minecraft", path)); }

    public synchronized class_2960 method_10221(T value) { return ids.get(value); }

    public synchronized T method_31140(class_5321<T> key) {
        T value = byId.get(key.method_29177());
        if (value == null) throw new NoSuchElementException("Missing key in registry: " + key);
        return value;
    }
}
