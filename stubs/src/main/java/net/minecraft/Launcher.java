// Stand-in for the game's launcher: finds the mods through fabric.mod.json, starts them, and runs the client.
package net.minecraft;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class Launcher {

    private Launcher() {}

    /** Builds the client in the game folder, runs every mod's client entrypoint and opens the title screen. */
    public static class_310 start(Path gameDir, String username) throws Exception {
        FabricLoader.getInstance().gameDir = gameDir;
        class_310 client = new class_310(gameDir, username);
        for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(r).getAsJsonObject();
            }
            if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has("client")) continue;
            // Each entry must be a class-name string; the object form and Class::member references
            // Fabric's loader accepts fail here.
            for (JsonElement e : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance())
                        .onInitializeClient();
            }
        }
        client.method_1507(new class_442());
        return client;
    }

    /**
     * Runs the client in the working directory as the player named by -Dusername (default Steve). Each argument
     * is a step: "wait:SECONDS" runs the client that long, "press:LABEL" clicks a button, "key:CODE" presses a
     * key, "png:FILE" writes the screen. With no steps: wait:10 png:screen.png.
     */
    public static void main(String[] args) throws Exception {
        class_310 client = start(Path.of("").toAbsolutePath(), System.getProperty("username", "Steve"));
        String[] steps = args.length > 0 ? args : new String[] {"wait:10", "png:screen.png"};
        for (String step : steps) {
            String value = step.substring(step.indexOf(':') + 1);
            switch (step.substring(0, step.indexOf(':'))) {
                case "wait" -> client.run((long) (Double.parseDouble(value) * 1000));
                case "press" -> System.out.println("press " + value + ": " + client.press(value));
                case "key" -> client.pressKey(Integer.parseInt(value));
                case "png" -> client.writePng(Path.of(value));
                default -> throw new IllegalArgumentException("Unknown step " + step);
            }
        }
        System.exit(0);
    }
}
