// Stand-in for sherpa-onnx's OfflineTtsModelConfig: which voice model to load and with how many threads.
package com.k2fsa.sherpa.onnx;

public class OfflineTtsModelConfig {

    /**
     * sherpa-onnx's model config also names other model kinds and a provider, which this stub
     * lacks.
     */
    final OfflineTtsVitsModelConfig vits;
    final OfflineTtsKokoroModelConfig kokoro;
    final int numThreads;
    final boolean debug;

    private OfflineTtsModelConfig(Builder b) {
        this.vits = b.vits;
        this.kokoro = b.kokoro;
        this.numThreads = b.numThreads;
        this.debug = b.debug;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private OfflineTtsVitsModelConfig vits = OfflineTtsVitsModelConfig.builder().build();
        private OfflineTtsKokoroModelConfig kokoro = OfflineTtsKokoroModelConfig.builder().build();
        private int numThreads = 1;
        private boolean debug = false;

        public Builder setVits(OfflineTtsVitsModelConfig vits) { this.vits = vits; return this; }
        public Builder setKokoro(OfflineTtsKokoroModelConfig kokoro) { this.kokoro = kokoro; return this; }
        public Builder setNumThreads(int numThreads) { this.numThreads = numThreads; return this; }
        public Builder setDebug(boolean debug) { this.debug = debug; return this; }

        public OfflineTtsModelConfig build() {
            return new OfflineTtsModelConfig(this);
        }
    }
}
