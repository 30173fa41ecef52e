package com.elnoren.mobile.resource.flower;

/**
 * One kind of activity's share of a user's statistics.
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
