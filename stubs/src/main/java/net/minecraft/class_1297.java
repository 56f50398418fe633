// Stand-in for Minecraft's Entity: identity, position, look, vehicle, fluids and world, all set by the host.
package net.minecraft;

import java.util.UUID;

public class class_1297 {

    public UUID uuid = UUID.randomUUID();
    /**
     * Defaults to the class's simple name; the real entity takes its type's translated name.
     */
    public class_2561 name = class_2561.method_43470(getClass().getSimpleName());
    public class_1937 world;
    public double x, y, z;
    public float yaw, pitch;
    public class_1297 vehicle;
    public boolean inWater, inLava, sneaking;

    public UUID method_5667() { return uuid; }

    public class_2561 method_5477() { return name; }

    public class_1937 method_37908() { return world; }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), method_31478(), (int) Math.floor(z)); }

    public int method_31478() { return (int) Math.floor(y); }

    public class_1297 method_5854() { return vehicle; }

    public boolean method_5869() { return inWater; }

    public boolean method_5771() { return inLava; }

    public boolean method_5715() { return sneaking; }
}
