/*
 * Plain holder of a series' play position, written through setters; only the current video index
 * and its play time have getters.
 */
package com.elnoren.video.database;

/**
 * Where the user is in a series: the video played (1-based), its play time and progress.
 */
public class SSVideoPlayListBean {

    public String strSeriesId;
    public String strVideoId;
    public String moduleId;
    /**
     * 1-based, so the first video is 1 here, while VideoPlayRecordInfo counts episodes from 0;
     * convert when copying between the two.
     */
    public int nCurrentPlay;
    public int nCurrentPlayTime;
    public String strVideoFileName;
    public String strVideoName;

    public void setStrSeriesId(String strSeriesId) {
        this.strSeriesId = strSeriesId;
    }

    public void setStrVideoId(String strVideoId) {
        this.strVideoId = strVideoId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public int getnCurrentPlay() {
        return nCurrentPlay;
    }

    public void setnCurrentPlay(int nCurrentPlay) {
        this.nCurrentPlay = nCurrentPlay;
    }

    public int getnCurrentPlayTime() {
        return nCurrentPlayTime;
    }

    public void setStrVideoFileName(String strVideoFileName) {
        this.strVideoFileName = strVideoFileName;
    }

    public void setStrVideoName(String strVideoName) {
        this.strVideoName = strVideoName;
    }
}
