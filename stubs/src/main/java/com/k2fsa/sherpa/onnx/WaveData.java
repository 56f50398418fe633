// Stand-in for sherpa-onnx's WaveData: the sample rate and samples a WaveReader read.
package com.k2fsa.sherpa.onnx;

public class WaveData {

    private final int sampleRate;
    private final float[] samples;

    public WaveData(int sampleRate, float[] samples) {
        this.sampleRate = sampleRate;
        this.samples = samples;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /** Mono samples in -1..1. */
    public float[] getSamples() {
        return samples;
    }
}
