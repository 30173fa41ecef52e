/*
 * Callbacks from the course player's touch surface; implementers decide how a seek, hide or touch
 * changes playback.
 */
package com.elnoren.mobile.player.course;

/**
 * Hears the user's seeks and touches on the course player.
 */
public interface TouchSurfaceListener {

    void onSeekTo(long position);

    void onTouchSeekEnd(boolean success, int position);

    void onHideControls();

    void onTouchDown();
}
