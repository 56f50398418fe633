// Stand-in for Fabric API's UseItemCallback: the host fires it when a player uses the item in a hand.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.PlayerEntity;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

public interface UseItemCallback {

    Event<UseItemCallback> EVENT = new Event<>();

    class_1271<class_1799> interact(PlayerEntity player, class_1937 world, class_1268 hand);
}
