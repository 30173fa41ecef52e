/*
 * Holds the one shared MediaPlayer in a static field. stopPlayback releases it and clears the
 * field, so a second call does nothing.
 */
package com.elnoren.android.media.audioplayer.ui;

import android.media.MediaPlayer;

/**
 * The voice player of notice lists: one voice plays at a time.
 */
public class AudioPlayerHelper {

    public static MediaPlayer player;

    public static void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
