// Stand-in for Minecraft's TextureManager: textures registered under ids.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TextureManager {

    public final Map<class_2960, class_1043> textures = new ConcurrentHashMap<>();
    /** How many times a texture was registered, for the host to see uploads. */
    public int uploads;

    public void method_4616(class_2960 id, class_1043 texture) {
        // Replacing keeps the old texture open; Minecraft's closes it.
        textures.put(id, texture);
        uploads++;
    }
}
