package com.drarivo.steveparable;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

import net.minecraft.class_310;
import net.minecraft.class_3419;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays narrator audio clips on a background thread, scaled by the game's
 * sound volume settings. [CLIENT]
 *
 * <p>Single lines are dropped once a small number of items is already pending
 * (see {@link #isSaturated}), so no line arrives noticeably late. Priority items
 * ({@link #playPriority}) bypass that cap and the mute window, and are played
 * in queue order like everything else.
 */
public final class NarratorAudioPlayer {

    private static final Logger LOGGER = LoggerFactory.getLogger("SteveParable");

    /** A pending sentence's audio plus the on-screen text shown while it's spoken. */
    private record Clip(Path path, String caption) {}

    /**
     * A queued utterance: one or more clips played in order, optionally priority. It keeps the
     * {@link #stopCount} of when it was queued, so a stopAll() after that cuts it.
     */
    private record Item(List<Clip> clips, boolean priority, int stops) {
        Item(List<Clip> clips, boolean priority) { this(clips, priority, stopCount); }
    }

    /**
     * A pending queue of a couple of upcoming clips is plenty; anything beyond
     * that is stale by the time it would be heard. ({@link LinkedBlockingQueue},
     * not the bounded {@code ArrayBlockingQueue}, because priority items must be
     * enqueueable past the cap.)
     */
    private static final int MAX_PENDING = 2;

    private static final BlockingQueue<Item> queue = new LinkedBlockingQueue<>();

    private static volatile boolean speaking = false;
    private static volatile long lastLineFinishedMs = 0L;
    private static volatile boolean started = false;

    /** Extra volume multiplier from the config slider (1.0 = unchanged). */
    private static volatile float extraGain = 1f;

    /**
     * Until this epoch-ms timestamp, ordinary (non-priority) lines are silently
     * dropped. This is checked at <em>both</em> enqueue and playback-dequeue so
     * anything already queued when the window opens is also discarded.
     */
    private static volatile long muteUntilMs = 0L;

    /** The line currently being written to the output device (for hard-stop). */
    private static volatile SourceDataLine currentLine = null;
    /** Set true to make {@link #playBlocking} bail out of the in-progress clip. */
    private static volatile boolean interruptCurrent = false;
    /** How many times {@link #stopAll} has run. */
    private static volatile int stopCount = 0;

    private NarratorAudioPlayer() {}

    /** Sets the extra volume multiplier, clamped to 0..2. */
    public static void setVolume(float volume) {
        extraGain = Math.max(0f, Math.min(2f, volume));
    }

    /**
     * Hard-stops all narration immediately: silences the line currently playing
     * and drops everything queued. Also opens a short mute window
     * ({@link #muted()}) so the background thread can't start a <em>fresh</em>
     * ordinary line right afterwards, and clears the on-screen caption
     * ({@link NarratorCaptions}).
     */
    public static void stopAll() {
        // The window is opened before the queue is cleared, so a producer racing this call sees
        // muted() and cannot slip a fresh ordinary line in after the clear.
        muteUntilMs = System.currentTimeMillis() + 1500;
        stopCount++;

        // Drop anything waiting so nothing resumes a frame later.
        queue.clear();

        // Silence the line that is playing RIGHT NOW — neural lines can run
        // several seconds, so we can't wait for them to end naturally.
        interruptCurrent = true;
        SourceDataLine l = currentLine;
        if (l != null) {
            // stop() and flush() are called from the caller's thread while the audio thread may be
            // blocked in write(); flushing discards buffered samples so the cut is audible at
            // once.
            try { l.stop(); l.flush(); } catch (Throwable ignore) {}
        }

        // Wipe the caption so no subtitle text is left on screen.
        try { NarratorCaptions.clear(); } catch (Throwable ignore) {}
    }

    /** True within the mute window after a hard-stop. */
    private static boolean muted() {
        return System.currentTimeMillis() < muteUntilMs;
    }

    /** Starts the background playback thread (idempotent). */
    public static synchronized void init() {
        if (started) return;
        started = true;
        Thread t = new Thread(NarratorAudioPlayer::run, "SteveParable-Audio");
        t.setDaemon(true);
        t.start();
    }

    /** Enqueues one line, dropped if the queue is saturated (backpressure). */
    public static void play(Path audioFile, String caption) {
        if (muted()) return;
        if (isSaturated()) {
            LOGGER.debug("[SteveParable] Queue full, discarding {}", audioFile.getFileName());
            return;
        }
        queue.offer(new Item(List.of(new Clip(audioFile, caption)), false));
    }

    /** Enqueues an ordered sequence of lines; dropped only while muted or if empty. */
    public static void playSequence(List<Path> audioFiles, List<String> captions) {
        if (muted() || audioFiles.isEmpty()) return;
        queue.offer(new Item(toClips(audioFiles, captions), false));
    }

    /**
     * Enqueues one line as a <b>priority</b> item: it ignores the saturation cap
     * and the mute window, so it can't be discarded behind a backlog.
     */
    public static void playPriority(Path audioFile, String caption) {
        queue.offer(new Item(List.of(new Clip(audioFile, caption)), true));
    }

    private static List<Clip> toClips(List<Path> audioFiles, List<String> captions) {
        List<Clip> clips = new ArrayList<>(audioFiles.size());
        for (int i = 0; i < audioFiles.size(); i++) {
            clips.add(new Clip(audioFiles.get(i), i < captions.size() ? captions.get(i) : null));
        }
        return clips;
    }

    /** Whether the queue is full (the producer should discard the next line). */
    public static boolean isSaturated() {
        // Counts only queued items, not the one playing, so with MAX_PENDING = 2 up to three
        // ordinary items can exist at once. playSequence never checks this, so a sequence can push
        // the size past the cap.
        return queue.size() >= MAX_PENDING;
    }

    /** Whether anything is queued or currently playing. */
    public static boolean isBusy() {
        return speaking || !queue.isEmpty();
    }

    /** Seconds since the last line finished playing, or {@code Long.MAX_VALUE} if none has. */
    public static long secondsSinceLastLine() {
        long t = lastLineFinishedMs;
        // Zero doubles as "never finished"; integer division truncates, so 1999 ms since the last
        // line reads as 1 second.
        return t == 0 ? Long.MAX_VALUE : (System.currentTimeMillis() - t) / 1000;
    }

    /** Background loop: takes the next item and plays its clips in order. */
    private static void run() {
        while (true) {
            try {
                // take() blocks while the queue is empty; only a thread interrupt ends the loop.
                Item item = queue.take();
                // Reset per item, so a stopAll() that hit the previous item does not also cut this
                // one; an item queued before a stopAll() that came after take() stays cut.
                interruptCurrent = item.stops() != stopCount;
                // Priority items survive the mute window; ordinary lines are dropped while muted.
                if (!item.priority() && muted()) continue;
                for (Clip clip : item.clips()) {
                    // Re-checked per clip so a stopAll() mid-sequence skips the remaining clips of
                    // an ordinary item, not just the current one.
                    if (!item.priority() && muted()) break;
                    playBlocking(clip, item.priority());
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (Throwable t) {
                // Never let a single bad clip kill the loop.
                LOGGER.warn("[SteveParable] Audio thread error: {}", t.toString());
            }
        }
    }

    /**
     * Plays one clip synchronously. Priority clips ignore the mute window and
     * are only cut off by {@link #stopAll} setting {@link #interruptCurrent}.
     */
    private static void playBlocking(Clip clip, boolean priority) {
        Path file = clip.path();
        speaking = true;
        // A stop arriving before currentLine is set is caught only by the flag in the read loop.
        try (AudioInputStream raw = AudioSystem.getAudioInputStream(file.toFile())) {
            AudioFormat base = raw.getFormat();

            // Show the sentence in the caption overlay for roughly the clip's
            // duration, so the player can read along with the voice.
            if (clip.caption() != null) {
                long frames = raw.getFrameLength();
                float fr = base.getFrameRate();
                // Frame length is -1 for streams of unknown length, so fall back to an estimate
                // from the caption: 40 characters gives max(1800, 2200) = 2200 ms.
                long durMs = (frames > 0 && fr > 0) ? (long) (frames / fr * 1000.0)
                    : Math.max(1800L, clip.caption().length() * 55L);
                NarratorCaptions.show(clip.caption(), durMs);
            }

            // Forces 16-bit signed little-endian PCM at the source rate and channel count; frame
            // size is channels * 2 bytes, e.g. 4 for stereo.
            AudioFormat target = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                base.getSampleRate(), 16, base.getChannels(),
                base.getChannels() * 2, base.getSampleRate(), false);

            try (AudioInputStream pcm = AudioSystem.getAudioInputStream(target, raw)) {
                try (SourceDataLine line = AudioSystem.getSourceDataLine(target)) {
                    line.open(target);
                    applyGameVolume(line);
                    line.start();
                    // Published only after start() so stopAll() never stops a line that is not yet
                    // open and running.
                    currentLine = line;

                    byte[] buf = new byte[4096];
                    int n;
                    // Stream in small chunks so stopAll() can cut us off fast
                    // instead of waiting out the whole line.
                    while ((n = pcm.read(buf, 0, buf.length)) > 0) {
                        // A 4096-byte buffer at 16-bit mono 22050 Hz is about 93 ms, bounding how
                        // long a stop takes to take effect between writes.
                        if (interruptCurrent || (!priority && muted())) break;
                        line.write(buf, 0, n);
                    }
                    // drain() blocks until queued audio plays out; skipping it after a stop keeps
                    // the thread from waiting on audio that was meant to be silenced.
                    if (!interruptCurrent && (priority || !muted())) line.drain();
                } finally {
                    currentLine = null;
                }
            }
        } catch (Exception e) {
            LOGGER.warn("[SteveParable] Audio playback failed for {}: {}", file.getFileName(), e.toString());
        } finally {
            speaking = false;
            // Stamped even when playback failed, so secondsSinceLastLine counts from failed
            // attempts too.
            lastLineFinishedMs = System.currentTimeMillis();
        }
    }

    /**
     * Sets the device's master gain from the product of two of the game's
     * sound-category volumes and {@link #extraGain}, converted to decibels.
     */
    private static void applyGameVolume(SourceDataLine line) {
        float volume = 1.0f;
        try {
            class_310 client = class_310.method_1551();
            if (client != null && client.field_1690 != null) {
                // The two category volumes multiply, so 0.5 and 0.8 give 0.4 before extraGain is
                // applied.
                volume = client.field_1690.method_1630(class_3419.field_15250)
                    * client.field_1690.method_1630(class_3419.field_15246);
            }
        } catch (Throwable ignore) {
        }
        volume *= extraGain;
        try {
            if (line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
                // Linear to decibels: 0.5 gives about -6.02 dB, 2.0 about +6.02 dB. At or below
                // 0.001 the device minimum is used directly, since log10 of zero is negative
                // infinity.
                float db = volume <= 0.001f ? gain.getMinimum()
                    : (float) (20.0 * Math.log10(volume));
                // Clamped because setValue rejects values outside the control's range, and
                // extraGain up to 2 can exceed the maximum.
                gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
            }
        } catch (Throwable ignore) {
            // Not all output devices expose gain controls; playback in full volume is acceptable.
        }
    }
}
