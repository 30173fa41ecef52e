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

        public final JCameraConfig config = new JCameraConfig();

        public Builder setOptMode(int optMode) {
            config.optMode = optMode;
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
