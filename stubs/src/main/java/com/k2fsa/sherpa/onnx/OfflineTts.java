// Stand-in for sherpa-onnx's OfflineTts: checks the model files its config names, then speaks with FreeTTS's kevin16 voice.
package com.k2fsa.sherpa.onnx;

import com.sun.speech.freetts.Voice;
import com.sun.speech.freetts.VoiceManager;
import com.sun.speech.freetts.audio.AudioPlayer;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineTts {

    private static final Logger LOGGER = LoggerFactory.getLogger("sherpa-onnx");

    /** FreeTTS is not thread-safe: every engine shares one voice behind this lock. */
    private static final Object FREETTS = new Object();
    private static Voice voice;
    private static float baseRate;

    private volatile boolean released = false;

    /** Fails with IllegalArgumentException, as a missing model does, when a file the config names is absent. */
    public OfflineTts(OfflineTtsConfig config) {
        // The files are only checked for existence and never read: every valid config speaks with
        // the same FreeTTS voice, unlike sherpa-onnx, which runs the named model.
        OfflineTtsModelConfig m = config.model;
        String model;
        if (!m.vits.model.isEmpty()) {
            model = m.vits.model;
            require(m.vits.model, false, "VITS model file");
            require(m.vits.tokens, false, "tokens file");
            require(m.vits.dataDir, true, "espeak-ng data dir");
        } else if (!m.kokoro.model.isEmpty()) {
            model = m.kokoro.model;
            require(m.kokoro.model, false, "Kokoro model file");
            require(m.kokoro.voices, false, "voices file");
            require(m.kokoro.tokens, false, "tokens file");
            require(m.kokoro.dataDir, true, "espeak-ng data dir");
        } else {
            throw new IllegalArgumentException("No TTS model given in the config.");
        }
        // numThreads is only logged here, whereas sherpa-onnx runs its model with that many
        // threads.
        if (m.debug) LOGGER.info("OfflineTts: {} with {} threads (speech by FreeTTS kevin16)", model, m.numThreads);
    }

    private static void require(String path, boolean dir, String what) {
        boolean ok = !path.isEmpty() && (dir ? Files.isDirectory(Path.of(path)) : Files.isRegularFile(Path.of(path)));
        if (!ok) throw new IllegalArgumentException("The " + what + " '" + path + "' does not exist.");
    }

    /** Speaks {@code text}; speed 1 is normal, 2 twice as fast. The stand-in has one speaker, so sid is ignored. */
    public GeneratedAudio generate(String text, int sid, float speed) {
        if (released) throw new IllegalStateException("This OfflineTts was released.");
        synchronized (FREETTS) {
            Voice v = voice();
            Capture capture = new Capture();
            v.setAudioPlayer(capture);
            v.setRate(baseRate * speed);
            v.speak(text);
            // The sample rate is whatever FreeTTS set on the capture player, 16000 unless it calls
            // setAudioFormat, not the model's own rate.
            return new GeneratedAudio(capture.samples(), (int) capture.format.getSampleRate());
        }
    }

    /**
     * This only makes later generate calls throw; sherpa-onnx's release frees the native engine.
     */
    public void release() {
        released = true;
    }

    private static Voice voice() {
        if (voice == null) {
            if (System.getProperty("freetts.voices") == null) {
                System.setProperty("freetts.voices", "com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory");
            }
            Voice v = VoiceManager.getInstance().getVoice("kevin16");
            if (v == null) throw new IllegalStateException("FreeTTS voice kevin16 not found.");
            v.allocate();
            baseRate = v.getRate();
            voice = v;
        }
        return voice;
    }

    /** FreeTTS audio player that keeps the 16-bit PCM it is given instead of playing it. */
    private static final class Capture implements AudioPlayer {
        private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        private volatile AudioFormat format = new AudioFormat(16000f, 16, 1, true, true);

        float[] samples() {
            byte[] b = pcm.toByteArray();
            boolean big = format.isBigEndian();
            float[] out = new float[b.length / 2];
            for (int i = 0; i < out.length; i++) {
                int hi = big ? b[2 * i] : b[2 * i + 1];
                int lo = big ? b[2 * i + 1] : b[2 * i];
                out[i] = (short) ((hi << 8) | (lo & 0xFF)) / 32768f;
            }
            return out;
        }

        @Override public void setAudioFormat(AudioFormat f) { format = f; }
        @Override public AudioFormat getAudioFormat() { return format; }
        @Override public boolean write(byte[] b) { return write(b, 0, b.length); }
        @Override public boolean write(byte[] b, int off, int len) { pcm.write(b, off, len); return true; }
        @Override public void begin(int size) {}
        @Override public boolean end() { return true; }
        @Override public boolean drain() { return true; }
        @Override public void pause() {}
        @Override public void resume() {}
        @Override public void reset() {}
        @Override public void cancel() {}
        @Override public void close() {}
        @Override public float getVolume() { return 1f; }
        @Override public void setVolume(float v) {}
        @Override public long getTime() { return 0L; }
        @Override public void resetTime() {}
        @Override public void startFirstSampleTimer() {}
        @Override public void showMetrics() {}
    }
}
