package com.elnoren.gallery;

import java.io.Serializable;

/**
 * How a picked image is to be cut: its aspect ratio.
 */
public class CropConfig implements Serializable {

    public boolean crop;
    public boolean supportSettingSize;
    public int aspectRatioX;
    public int aspectRatioY;

    public static CropConfig create(boolean crop) {
        CropConfig config = new CropConfig();
        config.crop = crop;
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
}
