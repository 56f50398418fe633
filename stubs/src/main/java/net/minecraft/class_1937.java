// Stand-in for Minecraft's World: dimension, biome, time, weather, sky and block states, all set by the host.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1937 {

    public static final class_5321<class_1937> field_25179 = class_5321.of("dimension", "overworld");
    public static final class_5321<class_1937> field_25180 = class_5321.of("dimension", "the_nether");
    public static final class_5321<class_1937> field_25181 = class_5321.of("dimension", "the_end");

    /** True on the client's world, false on the server's. */
    public final boolean field_9236;
    public class_5321<class_1937> dimension = field_25179;
    public class_5321<class_1959> biome = class_1972.PLAINS;
    public long timeOfDay = 1000;
    public boolean raining, thundering;
    public boolean skyVisible = true;
    public final Map<class_2338, class_2680> blocks = new ConcurrentHashMap<>();

    public class_1937(boolean isClient) { this.field_9236 = isClient; }

    public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2248.of("air").defaultState()); }

    public long method_8532() { return timeOfDay; }

    public boolean method_8419() { return raining; }

    public boolean method_8546() { return thundering; }

    /**
     * Ignores pos: one flag for every block, unlike the real per-position sky check.
     */
    public boolean method_8311(class_2338 pos) { return skyVisible; }

    public class_5321<class_1937> method_27983() { return dimension; }

    /**
     * Ignores pos too: one biome for the whole world.
     */
    public class_6880<class_1959> method_23753(class_2338 pos) { return new class_6880<>(biome); }
}
