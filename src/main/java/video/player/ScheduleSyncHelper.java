/*
 * Holds one MediaPlayer and the playback state around it as public fields, which callers and
 * subclasses read and write directly. init creates the player, and releaseMediaPlayer frees it and
 * resets the buffer point and the position. setListener moves the current player into
 * lastListener. Position and duration calls answer 0 while no player exists.
 */
package video.player;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import video.listener.PlayerListener;

/**
 * Base of the video manager: the media player, the playing state and the players listening to
 * it. Listeners are held weakly, so a closed player is let go.
 */
public class ScheduleSyncHelper {

    public MediaPlayer mediaPlayer;
    public WeakReference<PlayerListener> listener;
    public WeakReference<PlayerListener> lastListener;
    public int bufferPoint;
    public List<Object> optionModelList;
    public String playTag = "";
    public int currentVideoWidth;
    public int currentVideoHeight;
    public Context context;
    /**
     * -1 means there is no position; releaseMediaPlayer puts it back to -1.
     */
    public int playPosition = -1;
    public int timeOut;
    public boolean needMute;
    public boolean needTimeOutOther;
    public boolean cachedState;

    public void init() {
        // This replaces mediaPlayer without releasing the old one, so releaseMediaPlayer must come
        // first when a player already exists.
        mediaPlayer = new MediaPlayer();
    }

    public PlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    public PlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    /**
     * The new player listens; the one before becomes the last listener.
     */
    public void setListener(PlayerListener playerListener) {
        // Passing null still moves the current listener into lastListener. Setting the same player
        // twice makes both references point to it.
        lastListener = listener;
        listener = playerListener == null ? null : new WeakReference<>(playerListener);
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field after release makes later calls such as getCurrentPosition and
            // seekTo see null, so they answer 0 or do nothing.
            mediaPlayer = null;
        }
        bufferPoint = 0;
        playPosition = -1;
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public void seekTo(long position) {
        if (mediaPlayer != null) {
            // MediaPlayer.seekTo takes an int, so positions above Integer.MAX_VALUE milliseconds
            // are cut by the cast.
            mediaPlayer.seekTo((int) position);
        }
    }

    /**
     * Deletes the files cached for playing: those in cacheDir, or the "video" cache folder when
     * none is given.
     */
    public void clearCache(Context context, File cacheDir, String url) {
        // Every file directly inside the folder is deleted, and the folder itself stays.
        // File.delete fails on a subfolder that is not empty, so such a subfolder is left in
        // place.
        File dir = cacheDir != null ? cacheDir : context == null ? null : new File(context.getCacheDir(), "video");
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
