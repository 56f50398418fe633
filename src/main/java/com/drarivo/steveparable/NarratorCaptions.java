package com.drarivo.steveparable;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * Draws the <b>current</b> narrator line as a caption overlaid on the game,
 * centred near the bottom of the screen. Just the live sentence. [CLIENT]
 *
 * Driven from {@link NarratorAudioPlayer#playBlocking}, which calls
 * {@link #show} with each clip's caption + its audio duration, so the text
 * matches the voiced line and disappears shortly after speech ends.
 * Gated by {@link NarratorConfig#captions}.
 */
public final class NarratorCaptions {

    /** The line currently on screen, or empty. Written by the audio thread. */
    private static volatile String text = "";
    /** When the current line should be cleared (audio end + a beat). */
    private static volatile long expiryMs = 0;

    private NarratorCaptions() {}

    /** Registers the HUD callback that renders the current line. */
    public static void register() {
        HudRenderCallback.EVENT.register((ctx, tickCounter) -> render(ctx));
    }

    /** Drops any on-screen line immediately. */
    public static void clear() {
        text = "";
        expiryMs = 0;
    }

    /** Shows {@code caption} on-screen until roughly {@code durationMs} elapse. */
    public static void show(String caption, long durationMs) {
        // Null and blank captions keep the previous text and expiry rather than clearing them.
        if (caption == null || caption.isBlank()) return;
        text = caption;
        // Linger a little past the end of the audio so it never flashes off
        // mid-sentence or rushes the reader.
        expiryMs = System.currentTimeMillis() + Math.max(1800L, durationMs) + 500L;
    }

    /** The caption to draw right now, or null if it has expired. */
    private static String current() {
        // text and expiryMs are separate volatiles, so a render racing show() may briefly pair a
        // new line with the old expiry.
        return System.currentTimeMillis() < expiryMs ? text : null;
    }

    private static void render(class_332 ctx) {
        NarratorConfig cfg = NarratorEngine.config();
        if (cfg == null || !cfg.captions) return;
        String caption = current();
        if (caption == null) return;
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1772 == null) return;

        class_327 tr = client.field_1772;
        int sw = ctx.method_51421();
        int sh = ctx.method_51443();

        // Word-wrap the line to the screen width so long sentences stay readable.
        int maxW = Math.min(460, (int) (sw * 0.60));
        List<class_5481> lines = tr.method_1728(
            class_2561.method_43470("\u201c" + caption + "\u201d"), maxW);

        int lineH = tr.field_2000 + 2;
        int total = lines.size() * lineH;

        // Widest wrapped line, for the backing plate.
        int boxW = 0;
        for (class_5481 l : lines) boxW = Math.max(boxW, tr.method_30880(l));

        int cx = sw / 2;
        // Anchors the block's bottom 38 px above the screen edge, so extra wrapped lines grow
        // upward.
        int y = sh - 38 - total;

        // Translucent plate so the caption stays legible on any background.
        ctx.method_25294(cx - boxW / 2 - 6, y - 4, cx + boxW / 2 + 6, y + total + 2, 0xA0000000);

        for (class_5481 l : lines) {
            int lw = tr.method_30880(l);
            // Light off-white text, drawn with a shadow.
            ctx.method_51430(tr, l, cx - lw / 2, y, 0xFFE9E2D0, true);
            y += lineH;
        }
    }
}
