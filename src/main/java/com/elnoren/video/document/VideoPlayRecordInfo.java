/*
 * Plain holder of one play of a series video, filled only through setters.
 */
package com.elnoren.video.document;

/**
 * One play of a series video: the episode (0-based), the video's length and how long it played.
 */
public class VideoPlayRecordInfo {

    public String seriesId;
    /**
     * 0-based, so the first episode is 0, where SSVideoPlayListBean's nCurrentPlay would hold 1.
     */
    public int videoEpisode;
    public int totlaLength;
    public int playLength;

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setVideoEpisode(int videoEpisode) {
        this.videoEpisode = videoEpisode;
    }

    public void setTotlaLength(int totlaLength) {
        this.totlaLength = totlaLength;
    }

    public void setPlayLength(int playLength) {
        this.playLength = playLength;
    }
}
