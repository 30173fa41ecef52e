/*
 * Holds the device path of one picture to be forwarded.
 */
package com.elnoren.mobile.forward;

/**
 * A picture to forward, on the device.
 */
public class ForwardPictureInfo {

    public String localPath;

    public String getLocalPath() {
        return localPath;
    }
}
