// Stand-in for Minecraft's KeyBinding: counts presses until the mod reads them.
package net.minecraft;

public class class_304 {

    private final String id;
    private final int code;
    private int timesPressed;

    /**
     * Ignores type and category, which the real binding keeps.
     */
    public class_304(String id, class_3675.class_307 type, int code, String category) {
        this.id = id;
        this.code = code;
    }

    public String id() { return id; }

    public int code() { return code; }

    public synchronized void press() { timesPressed++; }

    public synchronized boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
}
