/*
 * Reads a wave file once in the constructor through a native method, after
 * LibraryLoader.maybeLoad; both getters delegate to the stored WaveData.
 */
package com.k2fsa.sherpa.onnx;

public class WaveReader {
    private WaveData data;

    public WaveReader(String filename) {
        com.k2fsa.sherpa.onnx.LibraryLoader.maybeLoad();
        data = readWaveFromFile(filename);
    }

    public int getSampleRate() {
        return data.getSampleRate();
    }

    public float[] getSamples() {
        return data.getSamples();
    }

    private native WaveData readWaveFromFile(String filename);
}
