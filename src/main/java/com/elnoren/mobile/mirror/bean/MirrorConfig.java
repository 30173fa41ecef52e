/*
 * Holds only the upload address for a mirror.
 */
package com.elnoren.mobile.mirror.bean;

/**
 * A mirror of the cloud disk that uploads go to instead.
 */
public class MirrorConfig {
    public String uploadUrl;
}
