// Stand-in for Minecraft's InGameHud: holds the debug overlay (F3).
package net.minecraft;

public class InGameHud {

    public final DebugHud debugHud = new DebugHud();

    public DebugHud method_53531() { return debugHud; }

    public static class DebugHud {
        public volatile boolean shown;

        public boolean method_53536() { return shown; }
    }
}
