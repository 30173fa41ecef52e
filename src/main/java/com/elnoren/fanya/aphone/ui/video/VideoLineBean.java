/*
 * A data holder read through getters. networkType is an int, so an instance that never sets it
 * reads 0, which is neither 1 nor 2.
 */
package com.elnoren.fanya.aphone.ui.video;

/**
 * One address of a course video: its network line (such as the school's own or the public one),
 * resolution (px) and networkType (1 school, 2 public).
 */
public class VideoLineBean {

    public String line;
    public String px;
    public String lineUrl;
    public int networkType;

    public String getLine() {
        return line;
    }

    public String getPx() {
        return px;
    }

    public String getLineUrl() {
        return lineUrl;
    }

    public int getNetworkType() {
        return networkType;
    }
}
