/*
 * Serializable settings for the camera screen, assembled through Builder. Each setter writes into
 * one config and returns the builder for chaining, and build returns that same object.
 */
package com.elnoren.mobile.group.bean;

import java.io.Serializable;

/**
 * What the camera screen is asked for: the kind of capture (optMode, 1 for photos) and its
 * features.
 */
public class JCameraConfig implements Serializable {
    public int optMode;

    public int features;

    public static class Builder {

        /**
         * One instance lives as long as the builder. Calling build twice returns the same object,
         * and later setter calls change a config that was already handed out.
         */
        public final JCameraConfig config = new JCameraConfig();

        public Builder setOptMode(int optMode) {
            config.optMode = optMode;
            return this;
        }

        public Builder setCutImageConfig(CutImageConfig cutImageConfig) {
            config.cutImageConfig = cutImageConfig;
            return this;
        }

        public Builder setMode(int mode) {
            config.mode = mode;
            return this;
        }

        public Builder setFeatures(int features) {
            config.features = features;
            return this;
        }

        public JCameraConfig build() {
            return config;
        }
    }

    public int mode;

    public CutImageConfig cutImageConfig;

    /**
     * Crop settings held as three ints. The class is Serializable so it travels inside its
     * JCameraConfig.
     */
    public static class CutImageConfig implements Serializable {
        public int aspectX;
        public int aspectY;
        public int maxPx;
    }
}
