/*
 * Callback for progress-bar seeks, split by whether the player is in full screen; each method gets
 * the address, the progress and whether the value moved.
 */
package com.elnoren.videoplayer.listener;

/**
 * Hears the user's seeks on the progress bar, in the window or in full screen.
 */
public interface VideoAllCallBack {

    void onClickSeekbar(String url, int progress, boolean isValueMove);

    void onClickSeekbarFullscreen(String url, int progress, boolean isValueMove);
}
