/*
 * Downloader's own view of okdownload's task status, UNKNOWN when no task is known.
 */
package p6;

/**
 * Where a Downloader download stands.
 */
public enum DownloadState {
    UNKNOWN, PENDING, RUNNING, PAUSED, COMPLETED
}
