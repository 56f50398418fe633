// Stand-in for Fabric API's PlayerBlockBreakEvents: the host fires AFTER once a player has broken a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.PlayerEntity;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public final class PlayerBlockBreakEvents {

    public static final Event<After> AFTER = new Event<>();

    private PlayerBlockBreakEvents() {}

    /** The stand-in has no block entities: blockEntity is null. */
    public interface After { void afterBlockBreak(class_1937 world, PlayerEntity player, class_2338 pos, class_2680 state, Object blockEntity); }
}
