/*
 * Callbacks a video manager makes on its current player: pause, resume, completion and leaving
 * full screen.
 */
package video.listener;

/**
 * The player that the video manager drives.
 */
public interface PlayerListener {

    void onBackFullscreen();

    void onVideoPause();

    void onVideoResume();

    void onVideoResume(boolean seek);

    void onCompletion();
}
