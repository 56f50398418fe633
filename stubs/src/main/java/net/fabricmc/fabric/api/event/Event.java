// Stand-in for Fabric API's Event: keeps its listeners in registration order; the host fires them.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike Fabric API's Event, there is no invoker(); firing means walking listeners().
 */
public final class Event<T> {

    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) { listeners.add(listener); }

    /** The host walks these to fire the event. */
    public List<T> listeners() { return listeners; }
}
