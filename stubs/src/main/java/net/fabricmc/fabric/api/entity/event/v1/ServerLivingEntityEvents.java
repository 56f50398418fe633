// Stand-in for Fabric API's ServerLivingEntityEvents: the host fires AFTER_DEATH when a living entity dies.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.LivingEntity;
import net.minecraft.class_1282;

public final class ServerLivingEntityEvents {

    public static final Event<AfterDeath> AFTER_DEATH = new Event<>();

    private ServerLivingEntityEvents() {}

    public interface AfterDeath { void afterDeath(LivingEntity entity, class_1282 source); }
}
