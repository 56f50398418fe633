// Stand-in for Minecraft's Session: the signed-in player's name.
package net.minecraft;

public record Session(String username) {

    public String method_1676() { return username; }
}
