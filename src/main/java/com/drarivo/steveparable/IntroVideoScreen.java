package com.drarivo.steveparable;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays the intro video.
 *
 * The video is stored in the jar as 431 JPEG frames ({@code /assets/steveparable/intro/f_0001.jpg ...}),
 * shown at 15 fps, plus a WAV soundtrack. Each frame is decoded with {@link javax.imageio.ImageIO}
 * and uploaded as a dynamic texture, re-uploading only when the frame index changes.
 */
public class IntroVideoScreen extends class_437 {

    private static final Logger LOGGER = LoggerFactory.getLogger("SteveParable");

    private static boolean warnedFrame = false;

    /**
     * 431 frames at 15 fps play for about 28.7 seconds.
     */
    private static final int FRAME_COUNT = 431;
    private static final int FPS = 15;
    private static final int FRAME_W = 640, FRAME_H = 360;
    private static final String DIR = "/assets/steveparable/intro/";
    private static final class_2960 TEX = class_2960.method_60655("steveparable", "intro_frame");

    private long startMs = 0L;
    private int shownFrame = -1;
    private boolean videoDone = false;
    private boolean audioStarted = false;

    public IntroVideoScreen() {
        super(class_2561.method_43470("Intro"));
    }

    public boolean isVideoDone() {
        return videoDone;
    }

    @Override
    protected void method_25426() {
        // init can run again, for example when the window is resized. Keeping the first start time
        // and audio flag stops the video and audio from restarting.
        if (startMs == 0L) startMs = System.currentTimeMillis();
        if (!audioStarted) {
            audioStarted = true;
            playAudio();
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF000000);

        long elapsed = System.currentTimeMillis() - startMs;
        // The frame comes from the wall clock, not a counter, so slow rendering skips frames
        // instead of slowing the video down. At 28,734 ms the frame is 431; it is clamped to 430
        // and the video is marked done.
        int frame = (int) (elapsed * FPS / 1000L);
        if (frame >= FRAME_COUNT) {
            frame = FRAME_COUNT - 1;
            videoDone = true;
        }

        // The texture is rebuilt only when the frame index changes, not on every render.
        if (frame != shownFrame) {
            shownFrame = frame;
            uploadFrame(frame + 1); // resources are 1-indexed
        }

        // Draw the current frame stretched over the whole screen.
        try {
            // If the texture failed to load, errors here are swallowed and the screen stays black.
            ctx.method_25293(TEX, 0, 0, this.field_22789, this.field_22790,
                    0f, 0f, FRAME_W, FRAME_H, FRAME_W, FRAME_H);
        } catch (Throwable ignored) {}
    }

    private void uploadFrame(int oneBasedIndex) {
        String res = String.format(Locale.ROOT, "%sf_%04d.jpg", DIR, oneBasedIndex);
        try (InputStream in = IntroVideoScreen.class.getResourceAsStream(res)) {
            if (in == null) { warnFrame("intro frame resource missing: " + res); return; }
            BufferedImage bi = ImageIO.read(in);
            if (bi == null) { warnFrame("ImageIO could not decode " + res); return; }
            int w = bi.getWidth(), h = bi.getHeight();
            // getRGB returns packed ARGB in row order, so entry i is at column i % w and row i /
            // w.
            int[] argb = bi.getRGB(0, 0, w, h, null, 0, w);
            class_1011 img = new class_1011(w, h, false);
            for (int i = 0; i < argb.length; i++) {
                int p = argb[i];
                int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
                // Red and blue are swapped and alpha is forced to opaque. For example, 0x00112233
                // becomes 0xFF332211.
                img.method_4305(i % w, i / w, 0xFF000000 | (b << 16) | (g << 8) | r);
            }
            // Registering under the same id on every frame replaces the previous frame's texture.
            class_310.method_1551().method_1531().method_4616(TEX, new class_1043(img));
        } catch (Throwable t) {
            warnFrame("intro frame upload failed: " + t);
        }
    }

    private static void warnFrame(String msg) {
        // Only the first failure is logged, so a missing frame does not log about 15 warnings a
        // second.
        if (!warnedFrame) { warnedFrame = true; LOGGER.warn("[SteveParable] {}", msg); }
    }

    /** Plays the bundled WAV soundtrack through the mod's custom audio path. No-op if missing. */
    private void playAudio() {
        try {
            Path dir = FabricLoader.getInstance().getGameDir()
                    .resolve("steveparable_cache").resolve("intro");
            Files.createDirectories(dir);
            Path wav = dir.resolve("intro.wav");
            // Copy the bundled WAV into the cache, replacing any earlier copy, then play it.
            try (InputStream in = IntroVideoScreen.class.getResourceAsStream(DIR + "intro.wav")) {
                if (in != null) {
                    // The sound is copied out to a real file because the player takes a Path.
                    // Replacing the file keeps it in step with the bundled copy.
                    Files.copy(in, wav, StandardCopyOption.REPLACE_EXISTING);
                    NarratorAudioPlayer.play(wav, null);
                }
            }
        } catch (Throwable ignored) {
            // No audio — the video continues silently.
        }
    }

    // Don't let Escape close the intro early; it reveals the game on its own.
    @Override
    public boolean method_25422() { return false; }

    @Override
    public boolean method_25421() { return false; }
}
