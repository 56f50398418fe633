// Stand-in for sherpa-onnx's OfflineTtsKokoroModelConfig: the files of a Kokoro voice.
package com.k2fsa.sherpa.onnx;

public class OfflineTtsKokoroModelConfig {

    /**
     * sherpa-onnx's Kokoro config has more fields, such as a length scale, which this stub lacks.
     */
    final String model;
    final String voices;
    final String tokens;
    final String dataDir;

    private OfflineTtsKokoroModelConfig(Builder b) {
        this.model = b.model;
        this.voices = b.voices;
        this.tokens = b.tokens;
        this.dataDir = b.dataDir;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String model = "";
        private String voices = "";
        private String tokens = "";
        private String dataDir = "";

        public Builder setModel(String model) { this.model = model; return this; }
        public Builder setVoices(String voices) { this.voices = voices; return this; }
        public Builder setTokens(String tokens) { this.tokens = tokens; return this; }
        public Builder setDataDir(String dataDir) { this.dataDir = dataDir; return this; }

        public OfflineTtsKokoroModelConfig build() {
            return new OfflineTtsKokoroModelConfig(this);
        }
    }
}
