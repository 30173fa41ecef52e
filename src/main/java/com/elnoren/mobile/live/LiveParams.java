/*
 * Holds a broadcast's stream name and share address, read through getters.
 */
package com.elnoren.mobile.live;

/**
 * The parameters of a live broadcast.
 */
public class LiveParams {
    public String streamName;

    public String shareUrl;

    public String getStreamName() {
        return streamName;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
