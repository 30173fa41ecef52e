/*
 * Builds the standard player controls inside this view and connects them to the shared video
 * manager. init inflates a fixed frame, then fills its top, bottom and control containers from
 * layout ids that subclasses override, and wires the buttons, the progress bar and touch on the
 * picture. Progress comes in through setProgressAndTime. User seeks, from the bar, the ±15 s
 * buttons or a horizontal drag, go out through getVideoManager().seekTo and then redraw the times.
 * The controls hide themselves through one posted task that showAllControls re-arms only while
 * playing. The right container is shared by the speed list and any panel a subclass puts there.
 */
package com.elnoren.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.videoplayer.R;
import com.elnoren.videoplayer.base.ABSBaseVideoPlayer;
import com.elnoren.videoplayer.model.ClarityHolder;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.VideoItem;
import com.elnoren.videoplayer.view.CXSpeedView;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The player view with its controls: a top bar, a bottom bar with the progress bar, times and
 * speed, a middle control (play, and ±15 s jumps), a right-hand panel, and seeking by dragging on
 * the picture. Subclasses swap the bars' layouts.
 */
public class StandardVideoPlayer extends ABSBaseVideoPlayer implements SeekBar.OnSeekBarChangeListener {

    /**
     * Records the clarity and speed last chosen; changeClarity, changeVideo and the speed list
     * write to it.
     */
    public ClarityHolder clarityHolder;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;
    public ViewGroup controlContainer;
    public ViewGroup rightContainer;
    public View standardControlView;
    public View extraControlView;
    public View startButton;
    public View extraStartButton;
    public ImageView rewindNextButton;
    public ImageView rewindPreButton;
    public View backButton;
    public View fullscreenButton;
    public TextView titleView;
    public TextView speedButton;
    public View speedView;
    public SeekBar progressBar;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public View seekDialog;
    public TextView seekCurrentTimeView;
    public TextView seekTotalTimeView;

    /**
     * True while the user drags the progress bar; setProgressAndTime leaves the bar alone then, so
     * playback updates do not move the thumb under the finger.
     */
    public boolean trackingTouch;
    public boolean touchingSurface;
    /**
     * Set once a drag on the picture passes the 10-pixel threshold; touchSurfaceUp then seeks
     * instead of showing or hiding the controls.
     */
    public boolean changingPosition;
    /**
     * When false, onSurfaceTouch returns false at once, so touches on the picture are ignored and
     * not consumed.
     */
    public boolean touchEnabled;
    public boolean seekEnabled;
    /**
     * Milliseconds the controls stay up after showAllControls while playing; init sets 4000.
     */
    public int dismissControlTime;
    /**
     * Target of the current drag on the picture, in milliseconds, already clamped to 0..duration.
     */
    public int seekTimePosition;
    /**
     * Last target of a ±15 s jump, in milliseconds.
     */
    public long seekPosition;
    public float downX;
    /**
     * Playback position at ACTION_DOWN; drag targets are offsets from it, not from the live
     * position.
     */
    public int downPosition;

    /**
     * One shared instance, so removeCallbacks can cancel exactly the hide that was posted earlier.
     */
    private final Runnable hideControlsTask = this::hideAllControls;

    public StandardVideoPlayer(Context context) {
        super(context);
    }

    public StandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        clarityHolder = new ClarityHolder();
        // Touch and seeking start enabled; a subclass can turn them off after calling super.init.
        touchEnabled = true;
        seekEnabled = true;
        dismissControlTime = 4000;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.video_layout_standard, this);
        topContainer = findViewById(R.id.layout_top);
        bottomContainer = findViewById(R.id.layout_bottom);
        controlContainer = findViewById(R.id.layout_control);
        rightContainer = findViewById(R.id.layout_right);
        // The bottom layout is chosen once, from isFullscreen at init time; a player built for
        // fullscreen gets the landscape bar.
        inflater.inflate(getTopViewId(), topContainer);
        inflater.inflate(isFullscreen() ? getBottomLandViewId() : getBottomPortViewId(), bottomContainer);
        inflater.inflate(getControlContainerId(), controlContainer);
        // findViewById returns null for ids a layout lacks; setClick and the later null checks
        // skip such views.
        standardControlView = findViewById(R.id.standard_control);
        extraControlView = findViewById(R.id.extra_control);
        startButton = findViewById(R.id.start);
        extraStartButton = findViewById(R.id.extra_start);
        rewindNextButton = findViewById(R.id.rewind_next);
        rewindPreButton = findViewById(R.id.rewind_pre);
        backButton = findViewById(R.id.back);
        fullscreenButton = findViewById(R.id.fullscreen);
        titleView = findViewById(R.id.title);
        speedButton = findViewById(R.id.speed);
        progressBar = findViewById(R.id.progress);
        currentTimeView = findViewById(R.id.current);
        totalTimeView = findViewById(R.id.total);
        seekDialog = findViewById(R.id.seek_dialog);
        seekCurrentTimeView = findViewById(R.id.seek_current);
        seekTotalTimeView = findViewById(R.id.seek_total);
        // One listener serves both play buttons, so both follow the same clickStart logic.
        OnClickListener startClick = v -> clickStart();
        setClick(startButton, startClick);
        setClick(extraStartButton, startClick);
        setClick(rewindNextButton, v -> fastForward());
        setClick(rewindPreButton, v -> fastRewind());
        setClick(speedButton, v -> showSpeedView());
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(this);
        }
        SurfaceView surface = findViewById(R.id.surface);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Only the player that currently owns the manager takes the new surface, so
                // another player's surface cannot take over the video output.
                if (getVideoManager().mediaPlayer != null && getVideoManager().listener() == StandardVideoPlayer.this) {
                    getVideoManager().mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        surface.setOnTouchListener((v, event) -> onSurfaceTouch(event));
    }

    /**
     * Null-safe, so layouts without a given button still work.
     */
    private static void setClick(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public int getTopViewId() {
        return R.layout.video_top_standard;
    }

    public int getBottomPortViewId() {
        return R.layout.video_bottom_standard;
    }

    public int getBottomLandViewId() {
        return R.layout.video_bottom_standard;
    }

    public int getControlContainerId() {
        return R.layout.video_control_standard;
    }

    public ViewGroup getRightContainer() {
        return rightContainer;
    }

    public ImageView getRewindNextButton() {
        return rewindNextButton;
    }

    public ImageView getRewindPreButton() {
        return rewindPreButton;
    }

    /**
     * A null view is ignored.
     */
    public void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setBackClickListener(OnClickListener listener) {
        setClick(backButton, listener);
    }

    public void setFullscreenClickListener(OnClickListener listener) {
        setClick(fullscreenButton, listener);
    }

    /**
     * Plays from the start, pauses or resumes, by the play state.
     */
    public void clickStart() {
        // The preparing state is skipped so a second tap during preparation does not start another
        // load; with no videoUrl nothing happens.
        if (currentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (currentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (currentState != CURRENT_STATE_PREPAREING && videoUrl != null) {
            startPlayLogic();
        }
    }

    @Override
    public void updatePlayState() {
        if (currentState == CURRENT_STATE_PLAYING) {
            changeUiToPlaying();
        } else if (currentState == CURRENT_STATE_PAUSE) {
            changeUiToPause();
        } else {
            // Any other state shows the not-playing look and leaves the controls as they are.
            setPlayingLook(false);
        }
    }

    private void setPlayingLook(boolean playing) {
        if (startButton != null) {
            startButton.setSelected(playing);
        }
        if (extraStartButton != null) {
            extraStartButton.setSelected(playing);
        }
    }

    public void changeUiToPlaying() {
        setPlayingLook(true);
    }

    public void changeUiToPause() {
        setPlayingLook(false);
        // Pausing brings the controls back; because the state is no longer playing, no auto-hide
        // is posted.
        showAllControls();
    }

    public void showAllControls() {
        setViewShowState(topContainer, VISIBLE);
        setViewShowState(bottomContainer, VISIBLE);
        setViewShowState(controlContainer, VISIBLE);
        // A pending hide is cancelled first, so the timer restarts: showing again 3 s into a 4 s
        // wait hides 4 s later, not 1 s.
        removeCallbacks(hideControlsTask);
        if (currentState == CURRENT_STATE_PLAYING) {
            postDelayed(hideControlsTask, dismissControlTime);
        }
    }

    public void hideAllControls() {
        setViewShowState(topContainer, GONE);
        setViewShowState(bottomContainer, GONE);
        setViewShowState(controlContainer, GONE);
        // The right panel is hidden too, but showAllControls does not bring it back.
        setViewShowState(rightContainer, GONE);
    }

    public void fastForward() {
        long duration = getVideoManager().getDuration();
        // Clamped to the duration: at 100000 ms of a 110000 ms video, the jump lands at 110000,
        // not 115000.
        seekPosition = Math.min(getVideoManager().getCurrentPosition() + 15000, duration);
        getVideoManager().seekTo(seekPosition);
        updateAfterSeek();
    }

    public void fastRewind() {
        // Clamped at 0: from 10000 ms the target is 0, not -5000.
        seekPosition = Math.max(getVideoManager().getCurrentPosition() - 15000, 0);
        getVideoManager().seekTo(seekPosition);
        updateAfterSeek();
    }

    public void updateAfterSeek() {
        // Before preparation the times are not refreshed; the position read back from the manager,
        // not seekPosition, is what gets shown.
        if (prepared) {
            int position = (int) getVideoManager().getCurrentPosition();
            setProgressAndTime(position, position, (int) getVideoManager().getDuration());
        }
    }

    @Override
    public void setProgressAndTime(int progress, int currentTime, int totalTime) {
        // The bar's max is the total time in ms, so its progress is a position in ms and
        // onStopTrackingTouch can seek to it directly.
        if (progressBar != null && !trackingTouch) {
            progressBar.setMax(totalTime);
            progressBar.setProgress(progress);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(currentTime));
        }
        if (totalTimeView != null) {
            totalTimeView.setText(formatTime(totalTime));
        }
    }

    /**
     * Minutes are not wrapped into hours and parts of a second are dropped: 125900 ms gives
     * "02:05", and 3725000 ms gives "62:05".
     */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The speed list in the right-hand panel; a pick changes the speed.
     */
    public void showSpeedView() {
        // Built once and reused; the listener applies the speed, records the choice in
        // clarityHolder and closes the panel.
        if (speedView == null) {
            CXSpeedView view = new CXSpeedView(getContext());
            view.setOnSpeedSelectListener(item -> {
                setSpeed(item.getSpeed(), true);
                clarityHolder.setSpeedItem(item);
                setViewShowState(rightContainer, GONE);
            });
            speedView = view;
        }
        // Detached from its old parent first, because a view can have only one parent and addView
        // throws otherwise.
        if (speedView.getParent() != null) {
            ((ViewGroup) speedView.getParent()).removeView(speedView);
        }
        hideAllControls();
        rightContainer.removeAllViews();
        rightContainer.addView(speedView);
        rightContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        trackingTouch = true;
        // Auto-hide is cancelled for the drag and re-armed by showAllControls when the drag ends.
        removeCallbacks(hideControlsTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Before preparation the drag ends without a seek.
        if (prepared) {
            getVideoManager().seekTo(seekBar.getProgress());
        }
        // Cleared after the seek so the next progress update can move the bar again.
        trackingTouch = false;
        showAllControls();
    }

    public void showProgressDialog(float progress, String currentTime, int currentTimePosition, String totalTime, int totalTimeDuration) {
        seekCurrentTimeView.setText(currentTime);
        seekTotalTimeView.setText(totalTime);
        seekDialog.setVisibility(VISIBLE);
    }

    public void dismissProgressDialog() {
        seekDialog.setVisibility(GONE);
    }

    private boolean onSurfaceTouch(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchSurfaceDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move passes the distance from the down point, so the target is worked out
                // from scratch each time rather than by adding up steps.
                touchSurfaceMove(event.getX() - downX);
                break;
            case MotionEvent.ACTION_UP:
                touchSurfaceUp();
                break;
            default:
                break;
        }
        return true;
    }

    public void touchSurfaceDown(float x, float y) {
        touchingSurface = true;
        changingPosition = false;
        downX = x;
        downPosition = getCurrentPositionWhenPlaying();
    }

    /**
     * A drag across the whole width moves one whole duration; the target shows in the seek dialog.
     */
    public void touchSurfaceMove(float deltaX) {
        int duration = (int) getVideoManager().getDuration();
        // Moves under 10 px are ignored so a tap with slight jitter stays a tap; nothing is
        // computed while unprepared or when the view has zero width.
        if (!seekEnabled || !prepared || getWidth() == 0 || Math.abs(deltaX) < 10) {
            return;
        }
        changingPosition = true;
        // Example: width 1000 px, duration 600000 ms, down at 60000 ms, dragged 250 px right gives
        // 60000 + 250 × 600000 / 1000 = 210000 ms; a drag past either end clamps to 0 or to the
        // duration.
        seekTimePosition = (int) Math.max(0, Math.min(duration, downPosition + deltaX * duration / getWidth()));
        showProgressDialog(deltaX, formatTime(seekTimePosition), seekTimePosition, formatTime(duration), duration);
    }

    /**
     * Ends a drag with the seek, or a tap with the controls shown or hidden.
     */
    public void touchSurfaceUp() {
        touchingSurface = false;
        dismissProgressDialog();
        // Only a drag that passed the threshold seeks, to its last target; a plain tap hides or
        // shows the controls depending on whether the bottom bar is showing.
        if (changingPosition) {
            changingPosition = false;
            getVideoManager().seekTo(seekTimePosition);
            updateAfterSeek();
        } else if (bottomContainer.getVisibility() == VISIBLE) {
            hideAllControls();
        } else {
            showAllControls();
        }
    }

    /**
     * Plays another clarity of the video from where it is now.
     */
    public void changeClarity(ClarityItem clarityItem) {
        // The position is read before setUp replaces the source, then handed over as seekOnStart
        // so the new clarity resumes there.
        long position = getCurrentPositionWhenPlaying();
        clarityHolder.setClarityItem(clarityItem);
        // The current cacheWithPlay and title are kept; if setUp refuses the url, nothing plays,
        // but the chosen clarity stays recorded.
        if (setUp(clarityItem.getUrl(), cacheWithPlay, title)) {
            seekOnStart = position;
            startPlayLogic();
        }
    }

    /**
     * Plays another video, in its first clarity.
     */
    public void changeVideo(VideoItem videoItem, boolean cacheWithPlay, File cachePath, String title) {
        // A video with no address or an empty clarity list is ignored, and the current video and
        // clarity are left untouched.
        List<ClarityItem> clarities = videoItem.getAddress() == null ? null : videoItem.getAddress().getCarityList();
        if (clarities == null || clarities.isEmpty()) {
            return;
        }
        clarityHolder.setClarityItem(clarities.get(0));
        // The title is stored directly because the setUpWithCache call below passes none; playTag
        // is passed on unchanged.
        this.title = title;
        if (setUpWithCache(clarities.get(0).getUrl(), cacheWithPlay, cachePath, playTag)) {
            startPlayLogic();
        }
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // The title view is updated even when the base setUp then rejects the url.
        if (titleView != null) {
            titleView.setText(title);
        }
        return super.setUp(url, cacheWithPlay, title);
    }
}
