/*
 * Edits the narrator voice, Kokoro speaker, speed and volume held in the shared NarratorConfig.
 * The constructor copies the current config into the sel* fields. method_25426 builds the widgets,
 * and each widget callback updates one sel* field. The config only changes when apply runs. apply
 * saves the config and pushes the volume to NarratorAudioPlayer. It then either hands over to
 * NarratorSetupScreen for pre-generation, or calls NarratorEngine.applyVoiceChange if the voice
 * signature changed and returns to parent. Clearing the cache runs on its own thread and reports
 * back through statusLine.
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
 * "Narrator Settings" screen: picks the voice, its speed/volume, plays a
 * sample, clears the voice cache and re-runs pre-generation. Changing the
 * voice re-records narrator lines on apply.
 */
public class NarratorSettingsScreen extends class_437 {

    /** Speed/volume options offered by the cycling buttons. */
    private static final List<Double> SPEEDS   = List.of(0.80, 0.90, 1.00, 1.10, 1.20);
    /**
     * Values above 1.0 are offered as well; the chosen one reaches NarratorAudioPlayer.setVolume
     * as a float in apply.
     */
    private static final List<Double> VOLUMES  = List.of(0.25, 0.50, 0.75, 1.00, 1.25, 1.50);
    /** Kokoro speaker ids offered in the picker (9 = bm_george, 10 = bm_lewis). */
    private static final List<Integer> KOKORO_SPEAKERS = List.of(9, 10);

    /**
     * Returned to by Cancel, by closing and by a plain apply; also handed to NarratorSetupScreen
     * as its return screen.
     */
    private final class_437 parent;
    /**
     * Read once from the client session; it names the cache that clearCache empties and the
     * preparation run started by apply(true).
     */
    private final String username;

    /**
     * Pending choices: widgets edit only these, and only apply copies them into NarratorConfig, so
     * Cancel discards them.
     */
    private String selVoice;
    private int    selSpeaker;
    private double selSpeed;
    private double selVolume;

    /**
     * Kept as a field so updateSpeakerVisibility can toggle it when the voice picker changes.
     */
    private class_5676<Integer> speakerButton;
    // Plain text result of clear-cache, drawn in render().
    private String statusLine = "";

    public NarratorSettingsScreen(class_437 parent) {
        super(class_2561.method_43470("Narrator Settings"));
        this.parent = parent;
        this.username = class_310.method_1551().method_1548().method_1676();
        NarratorConfig cfg = NarratorEngine.config();
        if (cfg != null) {
            this.selVoice   = cfg.voice;
            // Any id other than 10, including the -1 that apply stores for non-Kokoro voices,
            // starts the picker on 9.
            this.selSpeaker = cfg.speakerId == 10 ? 10 : 9;
            // For example, a saved speed of 1.04 becomes 1.00, which is 0.04 away, rather than
            // 1.10, which is 0.06 away.
            this.selSpeed   = snap(cfg.speed,  SPEEDS);
            this.selVolume  = snap(cfg.volume, VOLUMES);
        } else {
            // These defaults are shown when no config is loaded; apply then closes without saving
            // anything.
            this.selVoice   = "alan";
            this.selSpeaker = 9;
            this.selSpeed   = 1.0;
            this.selVolume  = 1.0;
        }
    }

    @Override
    protected void method_25426() {
        List<String> voices = new ArrayList<>(SherpaTts.PRESETS.keySet());
        // A saved voice that is not a SherpaTts.PRESETS key is replaced, so the picker's initial
        // value comes from its own list.
        if (!voices.contains(selVoice)) selVoice = "alan";

        // The column is 250 px wide and centred, with its top at a quarter of the height; rows sit
        // 24 px apart (20 px button plus 4 px gap) for rows 0 to 7.
        int cx = this.field_22789 / 2, w = 250, h = 20;
        int x = cx - w / 2, y = this.field_22790 / 4, row = 24;

        // Voice picker
        this.method_37063(class_5676
                .<String>method_32606(v -> class_2561.method_43470(voiceLabel(v)))
                .method_32620(voices).method_32619(selVoice)
                .method_32617(x, y, w, h, class_2561.method_43470("Voice"), (btn, value) -> {
                    // A voice change re-evaluates the speaker picker straight away.
                    selVoice = value;
                    updateSpeakerVisibility();
                }));

        // Kokoro speaker picker
        speakerButton = class_5676
                .<Integer>method_32606(s -> class_2561.method_43470(s == 10 ? "bm_lewis" : "bm_george"))
                .method_32620(KOKORO_SPEAKERS).method_32619(selSpeaker == 10 ? 10 : 9)
                .method_32617(x, y + row, w, h, class_2561.method_43470("Kokoro voice"), (btn, value) -> selSpeaker = value);
        this.method_37063(speakerButton);

        // Speed chips
        this.method_37063(class_5676
                .<Double>method_32606(s -> class_2561.method_43470(String.format(Locale.ROOT, "%.1fx", s)))
                .method_32620(SPEEDS).method_32619(selSpeed)
                .method_32617(x, y + row * 2, w, h, class_2561.method_43470("Speed"), (btn, value) -> selSpeed = value));

        // Volume chips
        this.method_37063(class_5676
                .<Double>method_32606(v -> class_2561.method_43470(Math.round(v * 100) + "%"))
                .method_32620(VOLUMES).method_32619(selVolume)
                .method_32617(x, y + row * 3, w, h, class_2561.method_43470("Volume"), (btn, value) -> selVolume = value));

        // Play example
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Play example"),
                btn -> NarratorSetup.playExample(selVoice))
                .method_46434(x, y + row * 4, w, h).method_46431());

        // Apply / Cancel
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Apply"), btn -> apply(false))
                .method_46434(x, y + row * 5, w / 2 - 2, h).method_46431());
        // Cancel goes through method_25419, so the config is left untouched.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), btn -> method_25419())
                .method_46434(x + w / 2 + 2, y + row * 5, w / 2 - 2, h).method_46431());

        // Re-generate
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Apply & pre-generate all"), btn -> apply(true))
                .method_46434(x, y + row * 6, w, h).method_46431());

        // Clear the voice cache
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Clear voice cache"), btn -> clearCache())
                .method_46434(x, y + row * 7, w, h).method_46431());

        // This must run after speakerButton is assigned so the picker matches the initial voice.
        updateSpeakerVisibility();
    }

    private void clearCache() {
        // The clear runs off the client thread; the result is posted back with execute so
        // statusLine is only written on the thread that renders it.
        new Thread(() -> {
            int n = NarratorEngine.clearAudioCache(username);
            // For example, n = 1 gives "Cleared 1 cached clip." and n = 3 gives "Cleared 3 cached
            // clips.".
            class_310.method_1551().execute(() -> statusLine = "Cleared " + n + " cached clip" + (n == 1 ? "" : "s") + ".");
        }, "SteveParable-ClearCache").start();
        // The posted update cannot run before this method returns on the client thread, so
        // "Clearing cache…" always shows first.
        statusLine = "Clearing cache…";
    }

    /** The Kokoro voice chooser only matters when Kokoro is the selected voice. */
    private void updateSpeakerVisibility() {
        boolean kokoro = "kokoro".equalsIgnoreCase(selVoice);
        // Both flags take the same Kokoro test.
        speakerButton.field_22764 = kokoro;
        speakerButton.field_22763 = kokoro;
    }

    private void apply(boolean pregenerate) {
        NarratorConfig cfg = NarratorEngine.config();
        // Without a loaded config there is nothing to write, so the screen just closes.
        if (cfg == null) { method_25419(); return; }

        // The signature is captured before any field is overwritten; voiceChanged depends on which
        // fields voiceSignature covers.
        String oldSig = cfg.voiceSignature();
        cfg.voice     = selVoice;
        // Non-Kokoro voices store -1 whatever speaker was picked.
        cfg.speakerId = "kokoro".equalsIgnoreCase(selVoice) ? selSpeaker : -1;
        cfg.speed     = selSpeed;
        cfg.volume    = selVolume;
        cfg.saveToDisk();
        // Volume takes effect at once, without waiting for any re-recording.
        NarratorAudioPlayer.setVolume((float) selVolume);

        boolean voiceChanged = !cfg.voiceSignature().equals(oldSig);

        if (pregenerate) {
            // This branch opens the setup screen in progress mode (showChooser false), with parent
            // as its return screen, and does not call applyVoiceChange.
            class_310.method_1551().method_1507(
                    new NarratorSetupScreen(username, false, parent));
        } else {
            // applyVoiceChange only runs when the signature differs.
            if (voiceChanged) NarratorEngine.applyVoiceChange();
            method_25419();
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Drawn first so the text below appears on top.
        super.method_25394(ctx, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2;
        // The title sits 28 px and the note 16 px above the first widget row.
        ctx.method_27534(this.field_22793, class_2561.method_43470("Narrator Settings"), cx, this.field_22790 / 4 - 28, 0xFFFFFFFF);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470("Changing voice re-records lines (cached after the first time)"), cx, this.field_22790 / 4 - 16, 0xFFAAAAAA);
        // The status line is drawn 28 px from the bottom, and only once clearCache has set it.
        if (!statusLine.isEmpty())
            ctx.method_27534(this.field_22793, class_2561.method_43470(statusLine), cx, this.field_22790 - 28, 0xFF88FF88);
    }

    @Override
    public void method_25419() { class_310.method_1551().method_1507(parent); }

    /**
     * The match ignores case; unknown preset keys are shown as they are.
     */
    private static String voiceLabel(String key) {
        return switch (key.toLowerCase(Locale.ROOT)) {
            case "alan"   -> "alan - British male (fast)";
            case "kokoro" -> "kokoro - British male (rich, slow)";
            default       -> key;
        };
    }

    /** Returns the option closest to the given value, so chips always show a
     * valid selection even if the saved config holds an off-list number. */
    private static double snap(double value, List<Double> options) {
        // Seeded with the first option, so an empty list throws. The strict < keeps the earlier
        // option when two options are equally close.
        double best = options.get(0);
        double bestDist = Math.abs(value - best);
        for (double o : options) {
            double d = Math.abs(value - o);
            if (d < bestDist) { bestDist = d; best = o; }
        }
        return best;
    }
}
