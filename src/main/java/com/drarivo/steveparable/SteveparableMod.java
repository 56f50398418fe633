package com.drarivo.steveparable;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Steve's Parable, client side.
 *
 * Entrypoint wires every subsystem.
 */
public class SteveparableMod implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("SteveParable");

    @Override
    public void onInitializeClient() {
        // Engine first, then the audio player; the rest layer on top.
        NarratorEngine.init();
        // The audio player starts right after the engine, so the triggers, menus and captions
        // registered below find both ready.
        NarratorAudioPlayer.init();

        // Game-side triggers.
        NarratorTriggers.register();

        // Menu flow.
        NarratorSetup.register();
        NarratorMenu.register();
        IntroController.register();

        // Captions overlay.
        NarratorCaptions.register();

        // Permadeath: delete the managed world when the player dies.
        WorldManager.register();

        // This is the last step and is reached only once every subsystem above has registered
        // without throwing.
        LOGGER.info("[SteveParable] The narrator is watching.");
    }
}
