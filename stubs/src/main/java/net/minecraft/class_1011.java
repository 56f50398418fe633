// Stand-in for Minecraft's NativeImage: ABGR pixels.
package net.minecraft;

public class class_1011 {

    private final int width, height;
    private final int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int width() { return width; }

    public int height() { return height; }

    /**
     * No bounds check, unlike the real NativeImage, which throws.
     */
    public int color(int x, int y) { return pixels[y * width + x]; }

    public void method_4305(int x, int y, int abgr) { pixels[y * width + x] = abgr; }
}
