/*
 * Only BYTES exists, with a factor of 1.
 */
package com.elnoren.webkit.layer;

/**
 * Converts storage sizes from a unit.
 */
public enum StorageUnit {
    BYTES(1L);

    private final long bytes;

    StorageUnit(long bytes) {
        this.bytes = bytes;
    }

    /**
     * Multiplies in long, then divides by 1024³: 2147483648 bytes gives 2.0.
     */
    public float toGigabytesF(long size) {
        return size * bytes / (1024f * 1024f * 1024f);
    }
}
