// Stand-in for sherpa-onnx's OfflineTtsConfig: the top-level config an OfflineTts is built from.
package com.k2fsa.sherpa.onnx;

public class OfflineTtsConfig {

    /**
     * Only model settings exist in this stub; sherpa-onnx's config has further options.
     */
    final OfflineTtsModelConfig model;

    private OfflineTtsConfig(Builder b) {
        this.model = b.model;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private OfflineTtsModelConfig model = OfflineTtsModelConfig.builder().build();

        public Builder setModel(OfflineTtsModelConfig model) { this.model = model; return this; }

        public OfflineTtsConfig build() {
            return new OfflineTtsConfig(this);
        }
    }
}
