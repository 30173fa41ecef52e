/*
 * Drives playback for a player view. setUp stores the address and resets the state; startPlayLogic
 * then resets the MediaPlayer shared through VideoManager, makes this view its listener and
 * prepares asynchronously, and the MediaPlayer callbacks move currentState on from there. Every
 * state change goes through setStateAndUi, which calls the overridable updatePlayState hook. While
 * playing, a main-thread Handler passes the position to setProgressAndTime every second. Because
 * the MediaPlayer is shared, one view owns its callbacks at a time: full screen hands them to a
 * reflective copy of this class, and onBackFullscreen takes them back and copies prepared,
 * seekOnStart and state across.
 */
package com.elnoren.videoplayer.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.Window;

import com.elnoren.videoplayer.listener.VideoAllCallBack;

import java.io.File;

import video.listener.PlayerListener;
import video.player.VideoManager;
import video.utils.CommonUtil;

/**
 * The playing part of the app's player views: it plays one address at a time through the shared
 * VideoManager's MediaPlayer and keeps the play state (0 normal, 1 preparing, 2 playing, 5 paused,
 * 6 completed, 7 error). Subclasses show it.
 */
public class ABSBaseVideoPlayer extends ABSVideoPlayer implements PlayerListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * isInPlayingState, getCurrentPositionWhenPlaying and the progress task compare exact values,
     * so a new state counts as neither playing nor paused until those checks name it.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public int currentState;
    /**
     * True from onPrepared until the next setUp, startPlayLogic, onCompletion or release. setSpeed
     * touches the player only while it is true, since MediaPlayer accepts playback parameters only
     * once prepared.
     */
    public boolean prepared;
    public boolean fullFlag;
    public String videoUrl;
    public String title;
    public boolean cacheWithPlay;
    public File cachePath;
    public String playTag;
    /**
     * Position in ms to seek to once prepared; onPrepared applies it and resets it to 0, so it
     * affects one start only.
     */
    public long seekOnStart;
    /**
     * The wanted speed, kept even while unprepared so that onPrepared can apply it; the value 1
     * counts as normal and is not sent.
     */
    public float speed;
    public VideoAllCallBack videoCallback;
    /**
     * Bound to the main looper, so the progress task and its UI updates run on the main thread
     * whichever thread starts the timer.
     */
    public Handler progressHandler;
    /**
     * Set only on a full-screen copy, pointing back at the view it was opened from.
     */
    public ABSBaseVideoPlayer smallPlayer;

    public ABSBaseVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    public ABSBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * startWindowFullscreen finds this (Context, Boolean) constructor by reflection; a subclass
     * without one makes going full screen throw IllegalStateException.
     */
    public ABSBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, null);
        this.fullFlag = fullFlag;
        init(context);
    }

    /**
     * Runs inside the constructor, before a subclass's field initialisers; a subclass that
     * overrides it and also gives those fields initialisers would have its assignments
     * overwritten.
     */
    public void init(Context context) {
        progressHandler = new Handler(Looper.getMainLooper());
        speed = 1f;
    }

    public VideoManager getVideoManager() {
        return VideoManager.getInstance();
    }

    /**
     * Takes the address to play next; false when there is none.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.videoUrl = url;
        this.cacheWithPlay = cacheWithPlay;
        this.title = title;
        prepared = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
        // The address is stored and the state reset even when it is missing; for example,
        // setUp(null, ...) stores null, sets the normal state and returns false.
        return url != null && !url.isEmpty();
    }

    public boolean setUpWithCache(String url, boolean cacheWithPlay, File cachePath, String playTag) {
        this.cachePath = cachePath;
        this.playTag = playTag;
        // Passes the current title back in, so the title stays as it was; cachePath and playTag
        // are only stored here.
        return setUp(url, cacheWithPlay, title);
    }

    /**
     * Prepares the address on the shared media player and plays it once prepared.
     */
    public void startPlayLogic() {
        VideoManager manager = getVideoManager();
        // Creates the shared player when VideoManager has none.
        if (manager.mediaPlayer == null) {
            manager.init();
        }
        // Makes this view VideoManager's listener, which release later checks to decide whether
        // this view owns the player.
        manager.setListener(this);
        MediaPlayer player = manager.mediaPlayer;
        // reset returns the shared player to idle and drops whatever another view was playing, so
        // that setDataSource can be called again.
        player.reset();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnSeekCompleteListener(this);
        prepared = false;
        try {
            player.setDataSource(getContext(), Uri.parse(videoUrl));
            player.prepareAsync();
            // The state becomes preparing only after prepareAsync is accepted; a bad address fails
            // in setDataSource and lands in the error state, with no callback to follow.
            setStateAndUi(CURRENT_STATE_PREPAREING);
        } catch (Exception e) {
            setStateAndUi(CURRENT_STATE_ERROR);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        // A speed chosen before preparing is applied now; setSpeed does not read the soundTouch
        // flag.
        if (speed != 1f) {
            setSpeed(speed, true);
        }
        if (seekOnStart > 0) {
            // MediaPlayer.seekTo takes int ms, so the long is narrowed; values up to
            // Integer.MAX_VALUE, about 24.8 days, pass through unchanged.
            mp.seekTo((int) seekOnStart);
            seekOnStart = 0;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
        startProgressTimer();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The end of the stream goes through onAutoCompletion so that subclasses such as
        // ExtendVideoPlayer can chain the next item.
        onAutoCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        cancelProgressTimer();
        setStateAndUi(CURRENT_STATE_ERROR);
        // Returning true tells MediaPlayer that the error is handled, so it does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        onSeekComplete();
    }

    /**
     * Hook for subclasses, called after each seek completes; empty here.
     */
    public void onSeekComplete() {
    }

    public void onAutoCompletion() {
        cancelProgressTimer();
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    /**
     * Playback ends: the timer stops and the state goes back to normal.
     */
    @Override
    public void onCompletion() {
        cancelProgressTimer();
        // Unlike onAutoCompletion, which leaves the completed state, this clears prepared so that
        // setSpeed stops touching the player.
        prepared = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onVideoPause() {
        // Pauses only from playing. A pause while preparing is not remembered, so playback still
        // starts when onPrepared runs.
        if (currentState == CURRENT_STATE_PLAYING && getVideoManager().mediaPlayer != null) {
            getVideoManager().mediaPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    @Override
    public void onVideoResume() {
        // The two-argument form does not read the seek flag.
        onVideoResume(true);
    }

    @Override
    public void onVideoResume(boolean seek) {
        // Resumes only from paused. The progress task stops re-posting itself once the state
        // leaves playing, so the timer must be started again here.
        if (currentState == CURRENT_STATE_PAUSE && getVideoManager().mediaPlayer != null) {
            getVideoManager().mediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            startProgressTimer();
        }
    }

    /**
     * Single entry point for state changes; subclasses redraw by overriding updatePlayState.
     */
    public void setStateAndUi(int state) {
        currentState = state;
        updatePlayState();
    }

    public void updatePlayState() {
    }

    /**
     * Preparing counts as playing here, though getCurrentPositionWhenPlaying still reports 0 for
     * it.
     */
    public boolean isInPlayingState() {
        return currentState == CURRENT_STATE_PREPAREING || currentState == CURRENT_STATE_PLAYING
                || currentState == CURRENT_STATE_PAUSE;
    }

    public int getCurrentPositionWhenPlaying() {
        // Only playing and paused read the player, so preparing, error, completed and normal all
        // report 0.
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            return (int) getVideoManager().getCurrentPosition();
        }
        return 0;
    }

    public Object getVideoSource() {
        return videoUrl;
    }

    public boolean isFullscreen() {
        return fullFlag;
    }

    public Context getActivityContext() {
        return CommonUtil.scanForActivity(getContext());
    }

    public void setVideoAllCallBack(VideoAllCallBack videoCallback) {
        this.videoCallback = videoCallback;
    }

    /**
     * Changes the play speed now, or when playback starts.
     */
    public void setSpeed(float speed, boolean soundTouch) {
        this.speed = speed;
        MediaPlayer player = getVideoManager().mediaPlayer;
        if (prepared && player != null) {
            try {
                player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
                // A nonzero speed set through PlaybackParams starts MediaPlayer playback, so a
                // paused player is paused again to stay paused.
                if (currentState == CURRENT_STATE_PAUSE) {
                    player.pause();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself every 1000 ms while playing, and any other state ends the loop. For
            // example, a 90000 ms video at 30500 ms gives setProgressAndTime(30500, 30500, 90000).
            if (currentState == CURRENT_STATE_PLAYING) {
                int position = getCurrentPositionWhenPlaying();
                setProgressAndTime(position, position, (int) getVideoManager().getDuration());
                progressHandler.postDelayed(this, 1000);
            }
        }
    };

    public void startProgressTimer() {
        // Cancelling first keeps a single chain of the task, so starting twice does not double the
        // ticks.
        cancelProgressTimer();
        progressHandler.post(progressTask);
    }

    public void cancelProgressTimer() {
        progressHandler.removeCallbacks(progressTask);
    }

    public void setProgressAndTime(int progress, int currentTime, int totalTime) {
    }

    /**
     * Stops playing and lets the media player go when this player holds it.
     */
    public void release() {
        cancelProgressTimer();
        // Only the view registered as VideoManager's listener frees the shared player, so
        // releasing a view that lost it to another leaves that other view's playback running.
        if (getVideoManager().listener() == this) {
            getVideoManager().releaseMediaPlayer();
        }
        prepared = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * MediaPlayer keeps one listener per event, so setting all four moves every media callback to
     * target.
     */
    private void setPlayerCallbacks(ABSBaseVideoPlayer target) {
        MediaPlayer player = getVideoManager().mediaPlayer;
        if (player != null) {
            player.setOnPreparedListener(target);
            player.setOnCompletionListener(target);
            player.setOnErrorListener(target);
            player.setOnSeekCompleteListener(target);
        }
    }

    /**
     * Shows a full-screen copy of this player (same class, built with fullFlag) over the screen's
     * content, in landscape; it takes over the playing media player.
     */
    public ABSBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        try {
            // Built by reflection so that a subclass gets a full-screen copy of its own class,
            // through its (Context, Boolean) constructor.
            ABSBaseVideoPlayer full = getClass().getConstructor(Context.class, Boolean.class)
                    .newInstance(context, true);
            // The fixed id lets onBackFullscreen find the copy under the content view.
            full.setId(VideoManager.FULL_VIEW_ID);
            full.smallPlayer = this;
            full.videoUrl = videoUrl;
            full.title = title;
            // prepared and state are copied so that the copy treats the running player as its own
            // and does not prepare it again.
            full.prepared = prepared;
            full.speed = speed;
            full.seekOnStart = seekOnStart;
            full.videoCallback = videoCallback;
            full.setStateAndUi(currentState);
            content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The listener and the media callbacks move to the copy, and this view's timer stops,
            // so only the copy updates progress from here on.
            getVideoManager().setListener(full);
            setPlayerCallbacks(full);
            cancelProgressTimer();
            if (currentState == CURRENT_STATE_PLAYING) {
                full.startProgressTimer();
            }
            return full;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Leaves full screen: the full-screen copy goes and this player takes the media player back.
     */
    @Override
    public void onBackFullscreen() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        ABSBaseVideoPlayer full = content.findViewById(VideoManager.FULL_VIEW_ID);
        // Even without a copy, the orientation, listener and callbacks below are still restored to
        // this view.
        if (full != null) {
            full.cancelProgressTimer();
            content.removeView(full);
            // The copy's prepared flag, pending seek and state come back, since playback may have
            // paused, completed or moved while in full screen.
            prepared = full.prepared;
            seekOnStart = full.seekOnStart;
            setStateAndUi(full.currentState);
        }
        // Forces portrait, whatever the orientation was before full screen.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getVideoManager().setListener(this);
        setPlayerCallbacks(this);
        if (currentState == CURRENT_STATE_PLAYING) {
            startProgressTimer();
        }
    }
}
