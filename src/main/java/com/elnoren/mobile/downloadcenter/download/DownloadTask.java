/*
 * Holds one chapter download's state: a fixed id, the title, address and file path, progress and
 * speed, and a flag for downloading off Wi-Fi. Fields are public and also have getters and
 * setters, so either path changes the same value.
 */
package com.elnoren.mobile.downloadcenter.download;

/**
 * A chapter download kept on this device; its id is the chapter's id.
 */
public class DownloadTask {
    /**
     * Final, so a task keeps the chapter id it was built with.
     */
    private final String id;

    public DownloadTask(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String title;

    public String url;

    public String filePath;

    public DownloadState downloadState = DownloadState.INITIALIZE;

    /**
     * Both sizes start at -1 before any size is set, so a stored 0 is told apart from never set.
     */
    public long finishedSize = -1;

    public long totalSize = -1;

    public int speed;

    /**
     * Has only a setter and is not derived from the sizes here; for 50 of 200 bytes it reads 25
     * only if a caller sets it.
     */
    public int percent;

    /**
     * The user allowed this task to download without Wi-Fi.
     */
    public boolean allowDownOnNoWifi;

    public String getTitle() {
        return title;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isAllowDownOnNoWifi() {
        return allowDownOnNoWifi;
    }
}
