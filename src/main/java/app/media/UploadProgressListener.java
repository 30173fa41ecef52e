/*
 * Receives the byte count sent so far against the total, with done marking completion.
 */
package app.media;

/**
 * Hears how much of an upload was sent.
 */
public interface UploadProgressListener {

    void onProgress(long loaded, long total, boolean done);
}
