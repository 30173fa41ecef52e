/*
 * An immutable chart share: a name, its count, and its ratio as a fraction that the detail dialog
 * multiplies by 100.
 */
package com.elnoren.mobile.resource.flower;

/**
 * One share of the flower chart.
 */
public class RatioData {
    public final String name;

    public final int count;

    public final float ratio;

    public RatioData(String name, int count, float ratio) {
        this.name = name;
        this.count = count;
        this.ratio = ratio;
    }
}
