/*
 * A holder for one series entry, with getters that return the stored fields unchanged and no
 * setters, so values arrive through the public fields. Any of the address fields may be null when
 * not supplied, so a reader checks which of clarityList, videoUrl or m3u8Url is present.
 */
package com.elnoren.mobile.player.web.model;

import com.elnoren.videoplayer.model.ClarityItem;

import java.util.List;

/**
 * One video of a series: its ids, name, addresses (a clarity list, or one video or m3u8 address)
 * and subtitle address.
 */
public class VideoSeriesItem {

    public String seriesId;
    public String videoId;
    public String moduleId;
    public String videoName;
    public String videoUrl;
    public String m3u8Url;
    public String subtitleUrl;
    /**
     * Per-clarity addresses; null unless the source supplies them.
     */
    public List<ClarityItem> clarityList;

    public String getSeriesId() {
        return seriesId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public List<ClarityItem> getClarityList() {
        return clarityList;
    }
}
