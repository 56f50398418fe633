/*
 * Adds two client-side ways to open NarratorSettingsScreen: a registered key binding with N as its
 * default key, checked on every client tick, and a "Narrator" button added to class_433 screens
 * after they initialize. register must be called once during client setup, since it creates the
 * binding that the tick handler reads.
 */
package com.drarivo.steveparable;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_433;

import org.lwjgl.glfw.GLFW;

/**
 * Keybind + pause-menu button for the settings screen.
 */
public final class NarratorMenu {

    private static class_304 openKey;

    private NarratorMenu() {}

    public static void register() {
        openKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.steveparable.settings",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_N,
                "key.categories.steveparable"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Loops while method_1436 returns true, opening the screen only when client.field_1755
            // is null. The settings screen gets no parent in this case.
            while (openKey.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new NarratorSettingsScreen(null));
                }
            }
        });

        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // Other screen types are ignored. The button passes the current screen to
            // NarratorSettingsScreen, and method_46434 receives 8, 8, 100, 20.
            if (!(screen instanceof class_433)) return;
            class_4185 btn = class_4185.method_46430(
                    class_2561.method_43470("Narrator"),
                    b -> client.method_1507(new NarratorSettingsScreen(screen))
            ).method_46434(8, 8, 100, 20).method_46431();
            Screens.getButtons(screen).add(btn);
        });
    }
}
