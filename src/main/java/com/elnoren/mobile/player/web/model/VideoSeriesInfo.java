/*
 * Public fields that VideoSeriesLoader fills from JSON; if nothing sets them, playPosition stays 0
 * and the id and list stay null.
 */
package com.elnoren.mobile.player.web.model;

import java.util.List;

/**
 * A series of videos: its id, the position to play first and its videos.
 */
public class VideoSeriesInfo {

    public String seriesid;
    public int playPosition;
    public List<VideoSeriesItem> list;

    public String getSeriesid() {
        return seriesid;
    }

    public int getPlayPosition() {
        return playPosition;
    }
}
