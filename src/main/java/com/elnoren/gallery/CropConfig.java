/*
 * Settings carried as a Serializable extra of the picker intent. create sets only enabled, and the
 * setters chain. supportSettingSize defaults to true, and both aspect ratios default to 0.
 */
package com.elnoren.gallery;

import java.io.Serializable;

/**
 * How a picked image is to be cropped.
 */
public class CropConfig implements Serializable {
    public boolean enabled;

    public boolean supportSettingSize = true;

    public int aspectRatioX;

    public int aspectRatioY;

    public static CropConfig create(boolean enabled) {
        CropConfig config = new CropConfig();
        config.enabled = enabled;
        return config;
    }

    public CropConfig setSupportSettingSize(boolean supportSettingSize) {
        this.supportSettingSize = supportSettingSize;
        return this;
    }

    public CropConfig setAspectRatioX(int aspectRatioX) {
        this.aspectRatioX = aspectRatioX;
        return this;
    }

    public CropConfig setAspectRatioY(int aspectRatioY) {
        this.aspectRatioY = aspectRatioY;
        return this;
    }

    public boolean crop;
}
