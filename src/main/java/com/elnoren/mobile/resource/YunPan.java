/*
 * Holds a cloud-disk file's contents, of which only the suffix is kept.
 */
package com.elnoren.mobile.resource;

/**
 * The contents of a cloud-disk file.
 */
public class YunPan {

    public String suffix;

    public String getSuffix() {
        return suffix;
    }
}
