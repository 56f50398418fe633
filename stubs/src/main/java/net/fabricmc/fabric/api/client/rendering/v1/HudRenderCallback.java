// Stand-in for Fabric API's HudRenderCallback: fired by the host after it paints the world view.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;

public interface HudRenderCallback {

    Event<HudRenderCallback> EVENT = new Event<>();

    void onHudRender(class_332 context, float tickDelta);
}
