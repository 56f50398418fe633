/*
 * Runs narrator preparation. In chooser mode the player picks a voice and presses Begin; otherwise
 * method_25426 calls begin at once. begin stores the voice in NarratorConfig, creates a
 * NarratorProgress for NarratorEngine.startPreparation to update, and hides the chooser widgets.
 * The tick handler watches that progress and switches to returnScreen once DONE has held for more
 * than 30 ticks. render draws the headline, bar and detail from the same object. Skip and closing
 * both go through leave, which cancels any running progress first.
 */
package com.drarivo.steveparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

/**
 * The narrator setup screen. Two modes:
 *
 * <ul>
 *   <li><b>Choose mode</b> ({@code showChooser = true}) — pick the voice,
 *       hear examples, then Begin to download + generate.</li>
 *   <li><b>Progress mode</b> ({@code showChooser = false}) — starts preparing
 *       right away and returns on its own once done.</li>
 * </ul>
 *
 * Always offers a skip button so players are never blocked.
 */
public class NarratorSetupScreen extends class_437 {

    private final String username;
    /**
     * When false, the first method_25426 starts preparation with no voice choice.
     */
    private final boolean showChooser;
    /**
     * Shown after finishing, skipping or closing.
     */
    private final class_437 returnScreen;

    private String selectedVoice;
    /**
     * Once set it is never cleared; a non-null value is what puts method_25426 and render into the
     * progress layout.
     */
    private NarratorProgress progress;   // null until work starts

    /**
     * Kept as fields so applyWorkingLayout can hide them after they are built.
     */
    private class_5676<String> voiceButton;
    private class_4185 playButton;
    private class_4185 beginButton;
    private class_4185 skipButton;

    /**
     * Counts ticks seen in DONE; it is never reset.
     */
    private int doneTicks = 0;

    public NarratorSetupScreen(String username, boolean showChooser, class_437 returnScreen) {
        super(class_2561.method_43470("The Steve Parable"));
        this.username = username;
        this.showChooser = showChooser;
        this.returnScreen = returnScreen;

        NarratorConfig cfg = NarratorEngine.config();
        // Without a config the chooser starts on "alan", and begin then skips saving.
        this.selectedVoice = cfg != null ? cfg.voice : "alan";
    }

    @Override
    protected void method_25426() {
        List<String> voices = new ArrayList<>(SherpaTts.PRESETS.keySet());
        // A saved voice missing from SherpaTts.PRESETS falls back so the picker's initial value is
        // in its list.
        if (!voices.contains(selectedVoice)) selectedVoice = "alan";

        int cx = this.field_22789 / 2;
        int w = 240, h = 20;
        int x = cx - w / 2;
        // Rows start 30 px above the middle: voice, play at +24, then an 8 px gap before Begin at
        // +56 and Skip at +80.
        int y = this.field_22790 / 2 - 30;

        voiceButton = class_5676.<String>method_32606(v -> class_2561.method_43470(voiceLabel(v)))
                .method_32620(voices)
                .method_32619(selectedVoice)
                .method_32617(x, y, w, h, class_2561.method_43470("Voice"), (btn, value) -> selectedVoice = value);

        playButton = class_4185.method_46430(class_2561.method_43470("Play example"),
                        btn -> NarratorSetup.playExample(selectedVoice))
                .method_46434(x, y + 24, w, h).method_46431();

        beginButton = class_4185.method_46430(class_2561.method_43470("Begin"), btn -> begin())
                .method_46434(x, y + 56, w, h).method_46431();

        skipButton = class_4185.method_46430(class_2561.method_43470("Skip"), btn -> leave())
                .method_46434(x, y + 80, w, h).method_46431();

        // Widgets are re-added on every init, and method_25426 then restores the working layout if
        // progress already exists.
        this.method_37063(voiceButton);
        this.method_37063(playButton);
        this.method_37063(beginButton);
        this.method_37063(skipButton);

        // If we re-open mid-work (e.g. resized), keep progress mode.
        if (progress != null) applyWorkingLayout();
        else if (!showChooser) begin();
    }

    private void begin() {
        NarratorConfig cfg = NarratorEngine.config();
        if (cfg != null) {
            // The chosen voice is saved before preparation starts, so startPreparation sees it in
            // the config.
            cfg.voice = selectedVoice;
            cfg.saveToDisk();
        }
        // Begin is hidden straight after, so one press starts one run.
        progress = new NarratorProgress();
        NarratorEngine.startPreparation(username, progress);
        applyWorkingLayout();
    }

    private void applyWorkingLayout() {
        // Only Skip stays usable while work runs; it is relabelled.
        voiceButton.field_22764 = false; voiceButton.field_22763 = false;
        playButton.field_22764 = false;  playButton.field_22763 = false;
        beginButton.field_22764 = false; beginButton.field_22763 = false;
        skipButton.method_25355(class_2561.method_43470("Skip to game"));
    }

    private void leave() {
        // Work in progress is cancelled before leaving.
        if (progress != null) progress.cancel();
        class_310.method_1551().method_1507(returnScreen);
    }

    @Override
    public void method_25393() {
        if (progress != null && progress.phase() == NarratorProgress.Phase.DONE) {
            doneTicks++;
            // The screen switches on the 31st tick in DONE.
            if (doneTicks > 30) {   // ~1.5s of "done" before returning
                class_310.method_1551().method_1507(returnScreen);
            }
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2;
        // The title is drawn 80 px above the middle.
        int top = this.field_22790 / 2 - 80;

        ctx.method_27534(this.field_22793, class_2561.method_43470("The Steve Parable"), cx, top, 0xFFFFFFFF);

        // With no progress the voice hint text is drawn; once progress exists, the progress
        // display is drawn.
        if (progress == null) {
            ctx.method_27534(this.field_22793,
                    class_2561.method_43470("Choose the narrator's voice"), cx, top + 16, 0xFFDDDDDD);
            ctx.method_27534(this.field_22793,
                    class_2561.method_43470("\"alan\" is fast - \"kokoro\" sounds richer but is much slower"), cx, top + 28, 0xFFAAAAAA);
        } else {
            renderProgress(ctx, cx);
        }
    }

    private void renderProgress(class_332 ctx, int cx) {
        int y = this.field_22790 / 2 - 20;
        NarratorProgress.Phase phase = progress.phase();

        String headline;
        String detail;
        if (phase == NarratorProgress.Phase.DOWNLOADING) {
            headline = progress.message();
            // Byte counts are shown in MB (1048576 = 1024 × 1024), so 52428800 becomes "50.0"; a
            // total of 0 or less shows "working…" instead.
            long cur = progress.current(), tot = progress.total();
            detail = tot > 0
                    ? String.format(Locale.ROOT, "%.1f / %.1f MB", cur / 1048576.0, tot / 1048576.0)
                    : "working…";
        } else if (phase == NarratorProgress.Phase.GENERATING) {
            headline = "Getting the narrator's lines ready…";
            // Shown as, for example, "12 / 40 lines".
            detail = progress.current() + " / " + progress.total() + " lines";
        } else if (phase == NarratorProgress.Phase.DONE) {
            headline = "The narrator is ready.";
            detail = "";
        } else if (phase == NarratorProgress.Phase.ERROR) {
            headline = "Couldn't get the narrator ready.";
            detail = progress.message();
        } else {
            headline = "Preparing…";
            detail = "";
        }

        // Red headline for ERROR, white otherwise.
        int color = phase == NarratorProgress.Phase.ERROR ? 0xFFFF6666 : 0xFFFFFFFF;
        ctx.method_27534(this.field_22793, class_2561.method_43470(headline), cx, y, color);

        // Progress bar
        int barW = 300, barH = 12, barX = cx - barW / 2, barY = y + 18;
        // DONE forces a full bar whatever fraction reports.
        float frac = phase == NarratorProgress.Phase.DONE ? 1f : progress.fraction();
        ctx.method_25294(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, 0xFF000000);
        ctx.method_25294(barX, barY, barX + barW, barY + barH, 0xFF333333);
        // The fill width is truncated to whole pixels, so a fraction of 0.5 fills 150 of the 300
        // px; it turns red on ERROR.
        ctx.method_25294(barX, barY, barX + (int) (barW * frac), barY + barH,
                phase == NarratorProgress.Phase.ERROR ? 0xFFAA3333 : 0xFF55C067);

        if (!detail.isEmpty()) {
            ctx.method_27534(this.field_22793, class_2561.method_43470(detail), cx, barY + barH + 6, 0xFFCCCCCC);
        }
    }

    /**
     * The match ignores case; unknown preset keys are shown as they are.
     */
    private static String voiceLabel(String key) {
        return switch (key.toLowerCase(Locale.ROOT)) {
            case "alan"   -> "alan — British male (fast)";
            case "kokoro" -> "kokoro — British male (rich, slow)";
            default       -> key;
        };
    }

    @Override
    public boolean method_25422() { return true; }

    /**
     * Closing goes through leave, so running work is cancelled too.
     */
    @Override
    public void method_25419() { leave(); }
}
