// Stand-in for Minecraft's integrated server: its save properties, its world and the player on it.
package net.minecraft.server;

import net.minecraft.SaveProperties;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

public class MinecraftServer {

    private final SaveProperties properties;
    public final class_1937 world = new class_1937(false);
    public final class_3222 player = new class_3222();

    public MinecraftServer(String levelName) { this.properties = new SaveProperties(levelName); }

    public SaveProperties method_27728() { return properties; }
}
