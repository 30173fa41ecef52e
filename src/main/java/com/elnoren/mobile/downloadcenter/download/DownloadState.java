/*
 * Lists the stages of a download; a new task starts at INITIALIZE, as DownloadTask sets.
 */
package com.elnoren.mobile.downloadcenter.download;

/**
 * Where a chapter download stands.
 */
public enum DownloadState {
    INITIALIZE, DOWNLOADING, PAUSE, FINISHED, FAILED
}
