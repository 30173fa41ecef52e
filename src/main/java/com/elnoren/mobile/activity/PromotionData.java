/*
 * Holds the parsed fields of the remote config as public fields with matching getters. Each getter
 * returns its field exactly as it was set, with no defaults beyond Java's own, so absent ints read
 * as 0 and absent objects or lists read as null.
 */
package com.elnoren.mobile.activity;

import java.util.List;

/**
 * The "data" of the remote app config: splash ads, feature flags and the agreement version.
 */
public class PromotionData {

    public List<Ad> ad;
    public int forbidShare;
    public int realnameForAlbumAndCamera;
    public int realnameForYunpan;
    public GrayConfig grayConfig;
    public AgreeConfig agreeConfig;

    public List<Ad> getAd() {
        return ad;
    }

    public int getForbidShare() {
        return forbidShare;
    }

    public int getRealnameForAlbumAndCamera() {
        return realnameForAlbumAndCamera;
    }

    public int getRealnameForYunpan() {
        return realnameForYunpan;
    }

    public GrayConfig getGrayConfig() {
        return grayConfig;
    }

    public AgreeConfig getAgreeConfig() {
        return agreeConfig;
    }
}
