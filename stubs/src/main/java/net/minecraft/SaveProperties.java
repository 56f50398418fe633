// Stand-in for Minecraft's SaveProperties: the running world's level name.
package net.minecraft;

public record SaveProperties(String levelName) {

    public String method_150() { return levelName; }
}
