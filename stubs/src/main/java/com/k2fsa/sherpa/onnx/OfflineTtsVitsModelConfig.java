// Stand-in for sherpa-onnx's OfflineTtsVitsModelConfig: the files of a VITS (Piper) voice.
package com.k2fsa.sherpa.onnx;

public class OfflineTtsVitsModelConfig {

    /**
     * sherpa-onnx's VITS config also has noise and length scales, which this stub lacks.
     */
    final String model;
    final String tokens;
    final String dataDir;

    private OfflineTtsVitsModelConfig(Builder b) {
        this.model = b.model;
        this.tokens = b.tokens;
        this.dataDir = b.dataDir;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String model = "";
        private String tokens = "";
        private String dataDir = "";

        public Builder setModel(String model) { this.model = model; return this; }
        public Builder setTokens(String tokens) { this.tokens = tokens; return this; }
        public Builder setDataDir(String dataDir) { this.dataDir = dataDir; return this; }

        public OfflineTtsVitsModelConfig build() {
            return new OfflineTtsVitsModelConfig(this);
        }
    }
}
