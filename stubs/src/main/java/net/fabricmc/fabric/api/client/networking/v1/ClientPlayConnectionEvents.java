// Stand-in for Fabric API's ClientPlayConnectionEvents: the host fires JOIN when a world is joined, DISCONNECT when left.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientPlayConnectionEvents {

    public static final Event<Join> JOIN = new Event<>();
    public static final Event<Disconnect> DISCONNECT = new Event<>();

    private ClientPlayConnectionEvents() {}

    /** The stand-in has no network handler or packet sender: both are passed as null. */
    public interface Join { void onPlayReady(Object handler, Object sender, class_310 client); }

    public interface Disconnect { void onPlayDisconnect(Object handler, class_310 client); }
}
