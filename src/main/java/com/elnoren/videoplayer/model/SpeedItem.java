/*
 * Immutable speed value, so changing speed means making a new SpeedItem.
 */
package com.elnoren.videoplayer.model;

/**
 * A play speed, 1.0 being normal.
 */
public class SpeedItem {

    public final float speed;

    public SpeedItem(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}
