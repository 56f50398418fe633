// Stand-in for Minecraft's Text: a literal string or a translation key with its English text.
package net.minecraft;

import java.util.Map;

public final class class_2561 {

    private static final Map<String, String> EN_US = Map.of("menu.singleplayer", "Singleplayer");

    private final String string;

    private class_2561(String string) { this.string = string; }

    public static class_2561 method_43470(String literal) { return new class_2561(literal); }

    /**
     * Only one key has English text; any other key shows as itself.
     */
    public static class_2561 method_43471(String key) { return new class_2561(EN_US.getOrDefault(key, key)); }

    public String getString() { return string; }

    @Override
    public String toString() { return string; }
}
