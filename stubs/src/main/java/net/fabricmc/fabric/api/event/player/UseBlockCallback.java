// Stand-in for Fabric API's UseBlockCallback: the host fires it when a player uses (right-clicks) a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.BlockHitResult;
import net.minecraft.PlayerEntity;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1937;

public interface UseBlockCallback {

    Event<UseBlockCallback> EVENT = new Event<>();

    class_1269 interact(PlayerEntity player, class_1937 world, class_1268 hand, BlockHitResult hitResult);
}
