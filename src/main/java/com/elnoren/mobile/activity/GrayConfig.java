/*
 * Two strings, graySer and grayVer, each read through a getter and null until set.
 */
package com.elnoren.mobile.activity;

/**
 * The gray-release part of the app config.
 */
public class GrayConfig {

    public String graySer;
    public String grayVer;

    public String getGraySer() {
        return graySer;
    }

    public String getGrayVer() {
        return grayVer;
    }
}
