/*
 * Room entity for record_video: one row per video, ext_id and user, holding the video's length,
 * the position reached, when the row was written and a free-text extra. The fields are public and
 * also reached through getters and setters.
 */
package com.elnoren.videoplayer.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * A user's playback position in a video (ms), row of record_video.
 */
@Entity(tableName = "record_video", primaryKeys = {"video_id", "ext_id", "puid"})
public class PlayerRecord {

    // The key columns are NOT NULL and start non-null. Each must be set before saving, because
    // rows with equal video_id, ext_id and puid share one key and replace or clash with each
    // other.
    @NonNull
    @ColumnInfo(name = "video_id")
    public String videoId = "";
    @NonNull
    @ColumnInfo(name = "ext_id")
    public String extId = "";
    @NonNull
    @ColumnInfo(name = "puid")
    public String puid = "";
    @ColumnInfo(name = "video_name")
    public String videoName;
    // Stored as INTEGER NOT NULL, like playing_time and insert_time; the primitive long is 0 until
    // set.
    @ColumnInfo(name = "duration")
    public long duration;
    @ColumnInfo(name = "playing_time")
    public long playingTime;
    @ColumnInfo(name = "insert_time")
    public long insertTime;
    @ColumnInfo(name = "extract")
    public String extract;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPlayingTime() {
        return playingTime;
    }

    public void setPlayingTime(long playingTime) {
        this.playingTime = playingTime;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getExtract() {
        return extract;
    }

    public void setExtract(String extract) {
        this.extract = extract;
    }
}
