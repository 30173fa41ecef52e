package com.elnoren.mobile.group.bean;

import java.io.Serializable;

/**
 * What the camera screen takes: mode 1 is a photo, cut by cutImageConfig.
 */
public class JCameraConfig implements Serializable {

    public int mode;
    public int features;
    public CutImageConfig cutImageConfig;

    public static class CutImageConfig implements Serializable {
        public int aspectX;
        public int aspectY;
        public int maxPx;
    }

    public static class Builder {
        private final JCameraConfig config = new JCameraConfig();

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
}
