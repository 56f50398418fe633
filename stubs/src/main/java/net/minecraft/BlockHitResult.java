// Stand-in for Minecraft's BlockHitResult.
package net.minecraft;

public record BlockHitResult(class_2338 pos) {

    public class_2338 method_17777() { return pos; }
}
