package com.drarivo.steveparable;

import java.util.Random;
import java.util.function.Function;

import net.minecraft.class_1267;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_1940;
import net.minecraft.class_310;
import net.minecraft.class_442;
import net.minecraft.class_5285;
import net.minecraft.class_5317;
import net.minecraft.class_5359;
import net.minecraft.class_5455;
import net.minecraft.class_7145;
import net.minecraft.class_7701;
import net.minecraft.class_7712;
import net.minecraft.class_7723;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Programmatically creates a fresh singleplayer world named "the-steve-parable"
 * so the intro flow can drop the player straight in — no world-select / create-world screens.
 */
public final class IntroWorldCreator {

    private static final Logger LOGGER = LoggerFactory.getLogger("SteveParable");

    private IntroWorldCreator() {}

    /**
     * Starts creating the intro world:
     * <ol>
     *   <li>Delete the previous save.</li>
     *   <li>Clear {@link PlayerState} progress and the current player's on-disk progress.</li>
     *   <li>Begin world creation with a random seed.</li>
     * </ol>
     *
     * @return whether world creation was kicked off, so the caller can fall back if not.
     */
    public static boolean begin(class_310 client) {
        try {
            // The old save is deleted first, because the new world reuses the same fixed name.
            WorldManager.deleteIfExists(client);
            PlayerState.clearAll();
            // Progress is cleared before the world exists, so the new world starts from a clean
            // state.
            PlayerState.resetWorldProgressOnDisk(client.method_1548().method_1676());

            class_1940 levelInfo = new class_1940(
                    WorldManager.LEVEL_NAME, class_1934.field_9215, false, class_1267.field_5802, false, new class_1928(),
                    new class_7712(class_5359.field_25393, class_7701.field_40182));
            // A new random seed is used on every run, so each intro world is different.
            class_5285 generatorOptions = new class_5285(new Random().nextLong(), true, false);
            Function<class_5455, class_7723> dimensions = manager -> {
                class_7145 preset = manager.method_30530(class_7924.field_41250).method_31140(class_5317.field_25050);
                return preset.method_45546();
            };

            // This call only starts creation. Whether the world loaded is reported later by the
            // JOIN event, not by this return value.
            client.method_41735().method_41895(WorldManager.LEVEL_NAME, levelInfo, generatorOptions, dimensions, new class_442());
            LOGGER.info("[SteveParable] Started background world '{}'.", WorldManager.LEVEL_NAME);
            return true;
        } catch (Throwable t) {
            LOGGER.warn("[SteveParable] Auto world creation failed: {}", t.toString());
            return false;
        }
    }
}
