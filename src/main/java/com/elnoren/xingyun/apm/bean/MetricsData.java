/*
 * Plain report bean filled through setters and read from its public fields; the numbers start at 0
 * and cpu starts null until set.
 */
package com.elnoren.xingyun.apm.bean;

/**
 * The memory (total m, free fs) and CPU part of a performance report.
 */
public class MetricsData {
    public long m;
    public long fs;
    public String cpu;

    public void setM(long m) {
        this.m = m;
    }

    public void setFs(long fs) {
        this.fs = fs;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }
}
