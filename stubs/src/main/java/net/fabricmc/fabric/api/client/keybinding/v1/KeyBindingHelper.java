// Stand-in for Fabric API's KeyBindingHelper: registered bindings are the ones the host can press.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;

public final class KeyBindingHelper {

    public static final List<class_304> BINDINGS = new CopyOnWriteArrayList<>();

    private KeyBindingHelper() {}

    /**
     * Adds with no check, while Fabric API rejects a second binding with the same translation key.
     */
    public static class_304 registerKeyBinding(class_304 binding) {
        BINDINGS.add(binding);
        return binding;
    }
}
