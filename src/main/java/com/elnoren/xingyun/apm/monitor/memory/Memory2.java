/*
 * Immutable snapshot: both byte counts are fixed in the constructor and never change afterwards.
 */
package com.elnoren.xingyun.apm.monitor.memory;

/**
 * The memory of the device, in bytes.
 */
public class Memory2 {

    public final long totalMemory;
    public final long freeMemory;

    public Memory2(long totalMemory, long freeMemory) {
        this.totalMemory = totalMemory;
        this.freeMemory = freeMemory;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public long getFreeMemory() {
        return freeMemory;
    }
}
