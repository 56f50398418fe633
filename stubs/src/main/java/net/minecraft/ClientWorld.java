// Stand-in for Minecraft's ClientWorld: the client's copy of the world, which it can disconnect from.
package net.minecraft;

public class ClientWorld extends class_1937 {

    public boolean disconnected;

    public ClientWorld() { super(true); }

    public void method_8525() { disconnected = true; }
}
