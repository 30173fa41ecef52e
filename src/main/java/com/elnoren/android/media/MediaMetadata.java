/*
 * Reads a video through MediaMetadataRetriever, using one retriever per call and always releasing
 * it in finally. extract fills width and height, which stay 0 when a key is missing or reading
 * fails. getVideoFrameAtTime returns a frame at the retriever's default time, or null on failure.
 */
package com.elnoren.android.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/**
 * The size and a frame of a video.
 */
public class MediaMetadata {

    public int videoWidth;
    public int videoHeight;

    public static MediaMetadata extract(Context context, Uri uri) {
        MediaMetadata metadata = new MediaMetadata();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            metadata.videoWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            metadata.videoHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(retriever);
        }
        return metadata;
    }

    public static Bitmap getVideoFrameAtTime(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    private static int parse(String value) {
        // A missing key reads as 0; a non-numeric value throws and is caught in extract.
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * Errors from release are swallowed so they never replace the method's result.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
