/*
 * Mutable holder of the current playback choices. The speed starts at 1.0, while clarity and line
 * stay null until set.
 */
package com.elnoren.videoplayer.model;

/**
 * What the player plays with now: clarity, speed and network line.
 */
public class ClarityHolder {

    public ClarityItem clarityItem;
    public SpeedItem speedItem = new SpeedItem(1.0f);
    /**
     * Typed Object, so a reader must cast it to whatever was set.
     */
    public Object videoLine;

    public ClarityItem getClarityItem() {
        return clarityItem;
    }

    public void setClarityItem(ClarityItem clarityItem) {
        this.clarityItem = clarityItem;
    }

    public SpeedItem getSpeedItem() {
        return speedItem;
    }

    public void setSpeedItem(SpeedItem speedItem) {
        this.speedItem = speedItem;
    }

    public Object getVideoLine() {
        return videoLine;
    }

    public void setVideoLine(Object videoLine) {
        this.videoLine = videoLine;
    }
}
