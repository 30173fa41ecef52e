/*
 * Holds the device path of one video to be forwarded.
 */
package com.elnoren.mobile.forward;

/**
 * A video to forward, on the device.
 */
public class ForwardVideoInfo {

    public String localPath;

    public String getLocalPath() {
        return localPath;
    }
}
