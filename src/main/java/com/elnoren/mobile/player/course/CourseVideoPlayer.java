/*
 * Extends the standard video player for course playback with a forward-seek limit, a speed lock, a
 * danmaku overlay and a settings dialog for line, clarity and speed. lastPlayedProgressMax is the
 * shared high-water mark: setProgressAndTime and showProgressDialog raise it, and when
 * canTraceAfter is false the seek bar, fast-forward and surface-drag paths pull seeks back to it.
 * Playback callbacks pause, resume or seek the shared DanmuManager so comments follow the video,
 * while danmuOpen, verticalShow and fullShow decide which danmaku controls show. init must run
 * first, because it binds the views, the handler and the manager that the other methods use.
 */
package com.elnoren.mobile.player.course;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.android.log.AppLogger;
import com.elnoren.android.util.DisplayUtil;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.fanya.aphone.ui.video.VideoLineBean;
import com.elnoren.mobile.player.course.model.CourseVideo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.videoplayer.R;
import com.elnoren.videoplayer.base.ABSBaseVideoPlayer;
import com.elnoren.videoplayer.danmu.DanmuManager;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.SpeedItem;
import com.elnoren.videoplayer.model.VideoItem;
import com.elnoren.videoplayer.player.StandardVideoPlayer;
import com.elnoren.videoplayer.view.CXSpeedView;

import app.AppContextProvider;
import listener.DanmuListener;
import util.StringUtils2;
import playerutil.LogUtil;
import playerutil.PlayerUtils;
import prefs.SharedPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import master.flame.danmaku.ui.widget.DanmakuView;

public class CourseVideoPlayer extends StandardVideoPlayer {

    /**
     * Panel placed in the right container by showMoreView; it stays null until setMoreView is
     * called, and showMoreView then does nothing.
     */
    public View moreView;
    public ImageView danmuImage;
    public TextView danmuWriteView;
    public DanmakuView danmakuView;
    public LinearLayout topRightLayout;
    public ImageView moreImage;
    public String defaultSubTitlesUrl;

    public DanmuManager danmuManager;
    public DanmuListener danmuListener;

    /**
     * 是否可以向后拖拽， 默认true
     */
    public boolean canTraceAfter = true;
    /**
     * Highest playback position reached so far, in the same unit as the player position. It only
     * grows inside this class (setProgressAndTime, showProgressDialog), but
     * setLastPlayedProgressMax can set any value, for example a position restored from earlier
     * viewing.
     */
    public int lastPlayedProgressMax;
    /**
     * 开始拖动时的进度
     */
    public int touchStartProgress = 0;
    /**
     * 是否可以倍速 默认true
     */
    public boolean canSpeed = true;
    /**
     * verticalShow and fullShow are the danmaku display modes set by setDanmuDisplayModes; when
     * both are false, applyDanmuState ignores its input.
     */
    public boolean verticalShow = false;
    public boolean fullShow = true;
    /**
     * Current on/off state of the danmaku overlay, flipped by toggleDanmu and set by
     * applyDanmuState; refreshDanmuUi turns it into icon and view state.
     */
    public boolean danmuOpen = false;

    /**
     * Main-looper handler used only to post the delayed hide-controls callback in touchSurfaceUp;
     * it is created in init, so touchSurfaceUp needs init to have run.
     */
    public Handler handler;
    public TouchSurfaceListener touchSurfaceListener;
    public LineSyncListener lineSyncListener;

    public CourseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CourseVideoPlayer(Context context) {
        super(context);
    }

    public CourseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Matches the held speed against the string array by its Float text, e.g. 1.5f becomes "1.5"
     * and matches an entry "1.5", while 1.0f becomes "1.0" and will not match an entry written
     * "1". When nothing matches, index 0 is returned.
     */
    private int getLastSpeedPosition() {
        String[] speedDatas = getContext().getResources().getStringArray(R.array.video_speed_float);
        Float lastSpeed = clarityHolder.getSpeedItem().getSpeed();
        for (int i = 0; i < speedDatas.length; i++) {
            if (Objects.equals("" + lastSpeed, speedDatas[i])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void changeUiToPlaying() {
        super.changeUiToPlaying();
        // With backward-only seeking, the rewind and skip buttons are hidden each time the UI
        // switches to playing or paused, which overrides whatever the superclass just showed.
        setViewShowState(getRewindNextButton(), canTraceAfter ? VISIBLE : GONE);
        setViewShowState(getRewindPreButton(), canTraceAfter ? VISIBLE : GONE);
    }

    @Override
    public void changeUiToPause() {
        super.changeUiToPause();
        setViewShowState(getRewindNextButton(), canTraceAfter ? VISIBLE : GONE);
        setViewShowState(getRewindPreButton(), canTraceAfter ? VISIBLE : GONE);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Views are looked up after super.init, which inflates the layouts; the danmaku views,
        // icon and more button must exist in those layouts or the later calls on them fail.
        handler = new Handler(Looper.getMainLooper());
        if (extraControlView != null) {
            extraControlView.setVisibility(VISIBLE);
        }
        if (standardControlView != null) {
            standardControlView.setVisibility(GONE);
        }
        danmakuView = findViewById(com.elnoren.mobile.R.id.danmu);
        danmuImage = findViewById(com.elnoren.mobile.R.id.ivDanmu);
        danmuWriteView = findViewById(com.elnoren.mobile.R.id.land_danmu_write);
        topRightLayout = findViewById(com.elnoren.mobile.R.id.llTopRight);
        moreImage = findViewById(com.elnoren.mobile.R.id.ivMore);
        moreImage.setImageResource(com.elnoren.mobile.R.drawable.ic_player_right_more);
        // Padding is given in raw pixels, not dp.
        moreImage.setPadding(8, 8, 8, 8);
        bindControlClicks();
        // The manager is a shared singleton, so binding here points it at this player's
        // DanmakuView.
        danmuManager = DanmuManager.getInstance();
        danmuManager.bindDanmakuView(danmakuView);
    }

    @Override
    public void fastForward() {
        if (getVideoManager() == null) {
            return;
        }
        // Jumps ahead by 15000 from the current position, capped at the duration. When seeking
        // past the maximum is blocked and the position is already beyond lastPlayedProgressMax, it
        // seeks back to the maximum. Example: position 50000, max 60000, canTraceAfter false, so
        // the else branch runs and seeks to 65000.
        seekPosition = getVideoManager().getCurrentPosition();
        try {
            if (seekPosition > (long) lastPlayedProgressMax && !canTraceAfter) {
                getVideoManager().seekTo(lastPlayedProgressMax);
            } else {
                //快进
                seekPosition = seekPosition + 15000;
                if (seekPosition >= getVideoManager().getDuration()) {
                    seekPosition = getVideoManager().getDuration();
                }
                getVideoManager().seekTo(seekPosition);
            }
            if (touchSurfaceListener != null) {
                // The listener gets seekPosition, which in the pull-back branch is still the
                // position read before the seek, not lastPlayedProgressMax.
                touchSurfaceListener.onSeekTo(seekPosition);
            }
            updateAfterSeek();
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }
    }

    @Override
    public void fastRewind() {
        if (getVideoManager() == null) {
            return;
        }
        seekPosition = getVideoManager().getCurrentPosition();
        try {
            //快退
            seekPosition -= 15000;
            if (seekPosition <= 0) {
                seekPosition = 0;
            }
            getVideoManager().seekTo(seekPosition);
            if (touchSurfaceListener != null) {
                touchSurfaceListener.onSeekTo(seekPosition);
            }
            updateAfterSeek();
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }
    }

    @Override
    public void updatePlayState() {
        super.updatePlayState();
        // Danmaku follows only state 2 (resume) and state 5 (pause); other states leave it
        // unchanged.
        if (currentState == 2) {
            danmuManager.resume();
        } else if (currentState == 5) {
            danmuManager.pause();
        }
    }

    @Override
    public void hideAllControls() {
        super.hideAllControls();
        if (touchSurfaceListener != null) {
            touchSurfaceListener.onHideControls();
        }
    }

    @Override
    public ABSBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast needs the full-screen player that super creates to be a CourseVideoPlayer, or
        // it throws ClassCastException.
        return (CourseVideoPlayer) super.startWindowFullscreen(context, actionBar, statusBar);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        danmuManager.pause();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        danmuManager.pause();
    }

    @Override
    public void setProgressAndTime(int progress, int currentTime, int totalTime) {
        AppLogger.getInstance().d("testplayer", "setProgressAndTime **");
        // Checked on every progress tick, before the maximum is raised. When speed is locked and
        // playback has reached the maximum, the held speed is applied again, the button is dimmed
        // and the speed panel is detached. A tap then only shows a tip. Example: max 40000, tick
        // at 41000 runs the locked branch; a tick at 20000 restores the white button that opens
        // the speed view.
        if (currentTime >= lastPlayedProgressMax && !canSpeed) {
            AppLogger.getInstance().d("testplayer", "setProgressAndTime  &&");
            syncSpeedSelection();
            setSpeed(clarityHolder.getSpeedItem().getSpeed(), true);
            speedButton.setEnabled(true);
            // "#66FFFFFF" is white with alpha 0x66, which marks the button as locked.
            speedButton.setTextColor(Color.parseColor("#66FFFFFF"));
            if (speedView != null && speedView.getParent() != null) {
                ((ViewGroup) speedView.getParent()).removeView(speedView);
            }
            speedButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.makeText(getContext(), getContext().getString(com.elnoren.mobile.R.string.course_player_speed_tips)).show();
                }
            });
        } else {
            syncSpeedSelection();
            speedButton.setEnabled(true);
            speedButton.setTextColor(getResources().getColor(com.elnoren.mobile.R.color.white));
            speedButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSpeedView();
                }
            });
        }
        // Raising the maximum after the branch means the next tick compares against the newer
        // value.
        if (lastPlayedProgressMax < currentTime) {
            lastPlayedProgressMax = currentTime;
        }
        // While the user drags the seek bar, the base update is skipped so playback ticks do not
        // move the thumb under the finger. The speed button and the maximum are still updated
        // above.
        if (trackingTouch) {
            return;
        }
        super.setProgressAndTime(progress, currentTime, totalTime);
    }

    @Override
    public int getBottomLandViewId() {
        return com.elnoren.mobile.R.layout.view_course_video_land_extend_bottom;
    }

    @Override
    public int getBottomPortViewId() {
        return com.elnoren.mobile.R.layout.view_video_course_port_bottom;
    }

    @Override
    public int getControlContainerId() {
        return com.elnoren.mobile.R.layout.view_course_video_control;
    }

    public long getCurrentPosition() {
        return getVideoManager().getCurrentPosition();
    }

    public DanmuManager getDanmuManager() {
        return danmuManager;
    }

    public String getDefaultSubTitlesUrl() {
        return defaultSubTitlesUrl;
    }

    public ImageView getIvMore() {
        return moreImage;
    }

    public int getLastPlayedProgressMax() {
        return lastPlayedProgressMax;
    }

    public LinearLayout getLlTopRight() {
        return topRightLayout;
    }

    @Override
    public int getTopViewId() {
        return com.elnoren.mobile.R.layout.view_video_course_top;
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        danmuManager.pause();
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        // Danmaku is seeked to the seek bar's progress, not to a position read from the player,
        // and only once the player is prepared.
        int currentPosition = progressBar.getProgress();
        if (prepared) {
            danmuManager.seekTo(currentPosition);
        }
    }

    /**
     * Clears the player's cache with the app context; playClarity, playClarityWithCache and
     * onVideoSelected call it before reloading when refresh or cache-play is on.
     */
    public final void loadVideoSource() {
        if (getVideoManager() != null) {
            getVideoManager().clearCache(AppContextProvider.getContext(), null, null);
        }
    }

    @Override
    public void onVideoResume(boolean seek) {
        super.onVideoResume(seek);
        danmuManager.resume();
    }

    /**
     * Does nothing unless at least one display mode is enabled, so the flag cannot be turned on
     * while danmaku is disabled in both modes.
     */
    public void applyDanmuState(boolean enabled) {
        if (!verticalShow && !fullShow) {
            return;
        }
        danmuOpen = enabled;
        refreshDanmuUi();
    }

    /**
     * 视频线路分组 分辨率分组
     */
    public final Map<String, Map<String, VideoLineBean>> groupVideoLines(List<VideoLineBean> videoLines) {
        // Groups lines first by line name, then by resolution (px). LinkedHashMap keeps first-seen
        // order at both levels, and a repeated line-and-px pair replaces the earlier bean.
        // Example: [(A,720),(B,720),(A,1080)] gives {A:{720,1080}, B:{720}}. An inner map is only
        // created when a bean is added, so it is never empty. Null or empty input gives an empty
        // map.
        Map<String, Map<String, VideoLineBean>> resultMap = new LinkedHashMap<>();
        if (videoLines == null || videoLines.size() == 0) {
            return resultMap;
        }
        for (VideoLineBean lineBean : videoLines) {
            if (resultMap.containsKey(lineBean.getLine())) {
                Map<String, VideoLineBean> map = resultMap.get(lineBean.getLine());
                map.put(lineBean.getPx(), lineBean);
            } else {
                Map<String, VideoLineBean> map = new LinkedHashMap<>();
                map.put(lineBean.getPx(), lineBean);
                resultMap.put(lineBean.getLine(), map);
            }
        }
        return resultMap;
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        danmuManager.resume();
    }

    /**
     * Makes one VideoItem per line name, named after the key and in the map's order; it expects a
     * non-null map such as groupVideoLines returns.
     */
    public List<VideoItem> buildVideoItems(Map<String, Map<String, VideoLineBean>> groupLines) {
        List<VideoItem> resultList = new ArrayList<>();
        for (String key : groupLines.keySet()) {
            VideoItem videoItem = new VideoItem();
            videoItem.setName(key);
            resultList.add(videoItem);
        }
        return resultList;
    }

    public void setDanmuDisplayModes(boolean verticalShow, boolean fullShow) {
        this.verticalShow = verticalShow;
        this.fullShow = fullShow;
        // Visibility is only updated once init has bound all three danmaku views, so this can be
        // called before init without touching null views.
        if (danmakuView != null && danmuImage != null && danmuWriteView != null) {
            updateDanmuVisibility();
        }
    }

    public final void bindControlClicks() {
        if (moreImage != null) {
            // Each view gets its own listener instance, but every instance dispatches on view
            // identity, so one class serves all three.
            moreImage.setOnClickListener(new ControlClickListener());
        }
        if (danmuImage != null) {
            danmuImage.setOnClickListener(new ControlClickListener());
        }
        if (danmuWriteView != null) {
            danmuWriteView.setOnClickListener(new ControlClickListener());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AppLogger.getInstance().d("testplayer", "onProgressChanged   " + progress);
        // When forward seeking is blocked, the thumb is pushed back to the maximum as soon as it
        // passes it. The time labels are only rewritten when the maximum is above 0.
        if (progress > lastPlayedProgressMax && !canTraceAfter) {
            setSeekBarProgress(lastPlayedProgressMax, seekBar);
            if (lastPlayedProgressMax > 0) {
                if (currentTimeView != null) {
                    currentTimeView.setText(PlayerUtils.formatTime(lastPlayedProgressMax));
                }
                if (seekCurrentTimeView != null) {
                    seekCurrentTimeView.setText(PlayerUtils.formatTime(lastPlayedProgressMax));
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Set before super so that setProgressAndTime stops moving the bar while this drag lasts;
        // onStopTrackingTouch clears it.
        trackingTouch = true;
        touchStartProgress = seekBar.getProgress();
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        boolean isValueMove = false;
        int progress = seekBar.getProgress();
        if (getVideoManager() != null && prepared) {
            try {
                // The seek is pulled back to the maximum when it is past it and forward seeking is
                // blocked. Otherwise the tip check runs and the player seeks to the raw progress.
                // Seeks only happen on a prepared player.
                if (progress > lastPlayedProgressMax && !canTraceAfter) {
                    getVideoManager().seekTo((long) lastPlayedProgressMax);
                    if (touchSurfaceListener != null) {
                        touchSurfaceListener.onSeekTo((long) lastPlayedProgressMax);
                    }
                } else {
                    showDragTips(progress);
                    getVideoManager().seekTo((long) progress);
                    if (touchSurfaceListener != null) {
                        touchSurfaceListener.onSeekTo((long) progress);
                    }
                }
                // A move counts only when the release point differs from where the drag began,
                // e.g. start 30000 and release 30000 reports false.
                if (touchStartProgress != progress) {
                    isValueMove = true;
                }
            } catch (Exception e) {
                LogUtil.error(e.toString());
            }
        }
        if (videoCallback != null && isInPlayingState()) {
            if (isFullscreen()) {
                LogUtil.info("onClickSeekbarFullscreen");
                // The callback gets the raw released progress even when the seek was pulled back
                // to the maximum.
                videoCallback.onClickSeekbarFullscreen(videoUrl, progress, isValueMove);
            } else {
                LogUtil.info("onClickSeekbar");
                videoCallback.onClickSeekbar(videoUrl, progress, isValueMove);
            }
        }
        // Cleared last, after seeking and callbacks, so playback ticks resume moving the bar only
        // after the drag is fully handled.
        trackingTouch = false;
    }

    @Override
    public void showProgressDialog(float progress, String currentTime, int currentTimePosition, String totalTime, int totalTimeDuration) {
        // The maximum is raised to the live position first, so the gap checked below is never
        // negative. With forward seeking blocked and the playhead within 1000 of the maximum, the
        // gesture dialog is dismissed instead of shown; e.g. max 60000 and position 59500
        // dismisses it.
        int nativePosition = getCurrentPositionWhenPlaying();
        if (lastPlayedProgressMax < nativePosition) {
            lastPlayedProgressMax = nativePosition;
        }
        if (Math.abs(nativePosition - lastPlayedProgressMax) < 1000 && progress > 0 && !canTraceAfter) {
            dismissProgressDialog();
        } else {
            super.showProgressDialog(progress, currentTime, currentTimePosition, totalTime, totalTimeDuration);
        }
    }

    public final void syncSpeedSelection() {
        // Only a CXSpeedView is synced. Without a video source, index 1 is selected instead of the
        // index found for the held speed.
        if (speedView instanceof CXSpeedView) {
            if (getVideoSource() != null) {
                ((CXSpeedView) speedView).setSelectedPosition(getLastSpeedPosition());
            } else {
                ((CXSpeedView) speedView).setSelectedPosition(1);
            }
        }
    }

    @Override
    public void touchSurfaceUp() {
        // Cancels any pending hide-controls callback from an earlier gesture before a new one may
        // be posted.
        handler.removeCallbacksAndMessages(null);
        // The custom path runs only for a position-changing drag in state 2 or 5; taps and other
        // states go straight to super.
        if (changingPosition && getVideoManager() != null && (currentState == 2 || currentState == 5)) {
            touchingSurface = false;
            boolean successSeek = false;
            if (canTraceAfter) {
                super.touchSurfaceUp();
                successSeek = true;
            } else {
                int nativePosition = getCurrentPositionWhenPlaying();
                // With forward seeking blocked: a target below the maximum, or equal to it while
                // the playhead is elsewhere, seeks normally. A target equal to both the maximum
                // and the playhead just dismisses the dialog.
                if (seekTimePosition < lastPlayedProgressMax || (seekTimePosition == lastPlayedProgressMax && nativePosition != seekTimePosition)) {//未超过最大进度
                    super.touchSurfaceUp();
                    successSeek = true;
                } else if (seekTimePosition <= lastPlayedProgressMax) {
                    dismissProgressDialog();
                } else { //超过最大进度，退回到最大进度
                    // A target past the maximum is pulled back to it, and the tip is shown because
                    // the target now equals the maximum. Seconds are then compared: max 30500 and
                    // playhead 30200 give 30-30=0, so the dialog is dismissed; playhead 28000
                    // gives 2, so the seek goes ahead.
                    seekTimePosition = lastPlayedProgressMax;
                    showDragTips(lastPlayedProgressMax);
                    if (seekTimePosition / 1000 - nativePosition / 1000 <= 0) {
                        dismissProgressDialog();
                    } else {
                        super.touchSurfaceUp();
                        successSeek = true;
                    }
                }
            }
            if (touchSurfaceListener != null) {
                // Reports whether a seek happened and the final target, which is already pulled
                // back when it was past the maximum.
                touchSurfaceListener.onTouchSeekEnd(successSeek, seekTimePosition);
                touchSurfaceListener.onSeekTo((long) seekTimePosition);
            }
            // Controls are hidden 4000 after the gesture ends, unless another touchSurfaceUp
            // removes this callback first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (touchSurfaceListener != null) {
                        touchSurfaceListener.onHideControls();
                    }
                }
            }, 4000);
        } else {
            super.touchSurfaceUp();
        }
    }

    public boolean playClarity(ClarityItem clarityItem, boolean refresh, String title) {
        if (clarityItem == null) {
            return false;
        }
        // The clarity is stored before setUp, so the holder reflects the new clarity whatever
        // setUp returns; a null item returns false and changes nothing.
        clarityHolder.setClarityItem(clarityItem);
        String url = clarityItem.getUrl();
        if (refresh) {
            loadVideoSource();
        }
        return setUp(url, refresh, title);
    }

    /**
     * Same flow as playClarity, but setUpWithCache also receives the cache directory and play tag.
     */
    public boolean playClarityWithCache(ClarityItem clarityItem, boolean refresh, File cachePath, String playTag) {
        if (clarityItem == null) {
            return false;
        }
        clarityHolder.setClarityItem(clarityItem);
        String url = clarityItem.getUrl();
        if (refresh) {
            loadVideoSource();
        }
        return setUpWithCache(url, refresh, cachePath, playTag);
    }

    public void setCanSpeed(boolean canSpeed) {
        this.canSpeed = canSpeed;
    }

    public void setCanTraceAfter(boolean canTraceAfter) {
        this.canTraceAfter = canTraceAfter;
    }

    public void setDanmuListener(DanmuListener listener) {
        this.danmuListener = listener;
    }

    public void setDefaultSubTitles(String subTitlesUrl) {
        this.defaultSubTitlesUrl = subTitlesUrl;
    }

    public void setLastPlayedProgressMax(int lastPlayedProgressMax) {
        this.lastPlayedProgressMax = lastPlayedProgressMax;
    }

    public void setMoreView(View moreView) {
        this.moreView = moreView;
    }

    public void setOnLineSync(LineSyncListener lineSyncListener) {
        this.lineSyncListener = lineSyncListener;
    }

    public void setOnTouchSurfaceListener(TouchSurfaceListener listener) {
        this.touchSurfaceListener = listener;
    }

    /**
     * Shows or hides the danmaku icon, write button and overlay together; it does not change
     * danmuOpen or the manager.
     */
    public void setShowDanmu(boolean showDanmu) {
        if (showDanmu) {
            setViewShowState(danmuImage, VISIBLE);
            setViewShowState(danmuWriteView, VISIBLE);
            setViewShowState(danmakuView, VISIBLE);
        } else {
            setViewShowState(danmuImage, GONE);
            setViewShowState(danmuWriteView, GONE);
            setViewShowState(danmakuView, GONE);
        }
    }

    public interface LineSyncListener {
        void onLineSelected(VideoLineBean lineBean);
    }

    /**
     * Hides the other controls, then puts moreView alone in the right container at 264dp wide and
     * full height, replacing any previous child.
     */
    public void showMoreView() {
        if (moreView != null) {
            hideAllControls();
            getRightContainer().removeAllViews();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) DisplayUtil.dp2px(getContext(), 264.0F), ViewGroup.LayoutParams.MATCH_PARENT);
            getRightContainer().addView(moreView, params);
            getRightContainer().setVisibility(VISIBLE);
        }
    }

    public final void showDragTips(int progress) {
        // The tip shows only for an exact match with the maximum while forward seeking is blocked,
        // which is the value the seek paths use after pulling a seek back.
        if (progress == lastPlayedProgressMax && !canTraceAfter) {
            ToastUtils.makeText(getContext(), getContext().getString(com.elnoren.mobile.R.string.course_player_drag_tips)).show();
        }
    }

    @Override
    public void touchSurfaceDown(float x, float y) {
        super.touchSurfaceDown(x, y);
        if (touchSurfaceListener != null) {
            touchSurfaceListener.onTouchDown();
        }
    }

    public class ControlClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Dispatches by view identity: the danmaku icon toggles and reports the new state, the
            // write button only notifies the listener, and the more icon opens the side panel.
            if (view == danmuImage) {
                toggleDanmu();
                if (danmuListener != null) {
                    danmuListener.onDanmuSwitch(danmuOpen);
                }
            } else if (view == danmuWriteView) {
                if (danmuListener != null) {
                    danmuListener.onWriteDanmu();
                }
            } else if (view == moreImage) {
                showMoreView();
            }
        }
    }

    public void toggleDanmu() {
        danmuOpen = !danmuOpen;
        refreshDanmuUi();
    }

    public final void refreshDanmuUi() {
        // When open, the write button is hidden in vertical mode and shown only in full mode; if
        // neither mode is set, its visibility stays as it was. The manager's show and hide track
        // the flag.
        if (danmuOpen) {
            danmuImage.setImageResource(R.drawable.video_danmu_open);
            if (verticalShow) {
                setViewShowState(danmuWriteView, GONE);
            } else if (fullShow) {
                setViewShowState(danmuWriteView, VISIBLE);
            }
            danmuManager.show();
        } else {
            if (danmuImage != null){
                danmuImage.setImageResource(R.drawable.video_danmu_close);
            }
            setViewShowState(danmuWriteView, GONE);
            danmuManager.hide();
        }
    }

    public void updateDanmuVisibility() {
        // Needs the activity context to be an Activity for the cast. The vertical-mode step shows
        // a closed icon, but the following check hides the icon, write button and overlay unless
        // full mode is on and the screen is landscape. So vertical true with fullShow false still
        // ends hidden.
        boolean full = PlayerUtils.isLandscape((Activity) getActivityContext());
        if (verticalShow) {
            danmuImage.setImageResource(R.drawable.video_danmu_close);
            setViewShowState(danmuImage, VISIBLE);
        }
        if (fullShow && full) {
            danmuImage.setImageResource(R.drawable.video_danmu_close);
            setViewShowState(danmuImage, VISIBLE);
        } else {
            setViewShowState(danmuImage, GONE);
            setViewShowState(danmuWriteView, GONE);
            setViewShowState(danmakuView, GONE);
        }
    }

    /**
     * The parameter shadows the field of the same name; whatever value is passed is applied, and a
     * null bar is ignored.
     */
    public final void setSeekBarProgress(int lastPlayedProgressMax, SeekBar seekBar) {
        if (seekBar == null) {
            return;
        }
        seekBar.setProgress(lastPlayedProgressMax);
    }

    public void showSettingDialog(CourseVideo courseVideo) {
        if (courseVideo == null){
            return;
        }
        // A dialog that is already showing is left as it is.
        if (settingDialog != null && settingDialog.isShowing()){
            return;
        }
        // The dialog and its clarity and line lists are built only on the first call, from that
        // first courseVideo. Later calls reuse them and only refresh speed, clarity and line
        // selection below.
        if (settingDialog == null) {
            settingDialog = new SettingDialog(getContext(), R.style.settingDialog);

            List<ClarityItem> clarityItems = new ArrayList<>();
            Map<String, Map<String, VideoLineBean>> groupLines = groupVideoLines(courseVideo.getVideoLines());
            List<String> lines = new ArrayList<>(groupLines.keySet());

            // Default-line preference is stored per account (puid), with -1 when unset. A value of
            // 1 picks the first line whose name contains "本校", 2 the first containing "公网", and
            // anything else keeps the first line.
            int defaultLine = SharedPrefs.getPreferences(getContext(),
                    "course_player_" + AccountManager.getInstance().getAccount().getPuid()).getInt("default_line", -1);
            String currentLine = lines.isEmpty() ? null : lines.get(0);
            for (String temp : lines) {
                if (defaultLine == 1 && StringUtils2.isNotEmpty(temp)) {
                    if (temp.contains("本校")) {
                        currentLine = temp;
                        break;
                    }
                } else if (defaultLine == 2 && StringUtils2.isNotEmpty(temp)) {
                    if (temp.contains("公网")) {
                        currentLine = temp;
                        break;
                    }
                }
            }

            // The clarity list comes from the chosen line's resolution map, in first-seen order;
            // with no lines it is empty.
            Map<String, VideoLineBean> currentViewLines = lines.isEmpty() ? new LinkedHashMap<String, VideoLineBean>() : groupLines.get(currentLine);
            for (String key : currentViewLines.keySet()) {
                ClarityItem clarityItem = new ClarityItem();
                clarityItem.setClarityString(key);
                clarityItem.setUrl(currentViewLines.get(key).getLineUrl());
                clarityItems.add(clarityItem);
            }

            //设置画质
            settingDialog.setClarityItems(clarityItems, clarityHolder.getClarityItem());
            //设置视频线路
            List<VideoItem> videoItems = buildVideoItems(groupLines);
            settingDialog.setVideoItems(videoItems);
            settingDialog.setVideoLines(lines);
            settingDialog.setSettingListener(new SettingDialog.SettingListener() {
                @Override
                public void onSpeedSelected(SpeedItem speedItem) {
                    if (speedItem == null) {
                        return;
                    }
                    //修改速率
                    if (canSpeed) {
                        // With speed locked, the choice is refused with a tip and the held speed
                        // item is left unchanged.
                        setSpeed(speedItem.getSpeed(), true);
                        clarityHolder.setSpeedItem(speedItem);
                    } else {
                        ToastUtils.makeText(getContext(), getContext().getString(com.elnoren.mobile.R.string.course_player_speed_tips)).show();
                    }
                    settingDialog.dismiss();
                }

                @Override
                public void onClaritySelected(ClarityItem clarityItem) {
                    if (clarityItem == null) {
                        return;
                    }
                    //修改画质
                    changeClarity(clarityItem);
                    settingDialog.dismiss();
                }

                @Override
                public void onLineSelected(String videoLine) {
                    if (StringUtils2.isNotEmpty(videoLine)) {
                        ClarityItem clarityItem = clarityHolder.getClarityItem();
                        String clarity = clarityItem.getClarityString();
                        if (clarity != null) {
                            // Switching line keeps the current resolution label when the new line
                            // offers it, otherwise the first resolution of the new line is used.
                            // The URL is taken from the chosen bean.
                            Map<String, VideoLineBean> selectLineMap = groupLines.get(videoLine);
                            if (selectLineMap != null) {
                                // The resolution label is looked up on the new line. If it is
                                // missing, the first resolution is used, which exists because
                                // grouped inner maps are never empty. Example: current "720" on a
                                // line offering only "1080" switches to 1080.
                                VideoLineBean lineBean = selectLineMap.get(clarityHolder.getClarityItem().getClarityString());
                                if (lineBean == null) {
                                    lineBean = selectLineMap.values().iterator().next();
                                }
                                //切换所在的线
                                clarityHolder.setVideoLine(lineBean);
                                if (lineSyncListener != null) {
                                    lineSyncListener.onLineSelected(lineBean);
                                }

                                // The chosen bean's network type is saved as the default line, so
                                // the next first build of this dialog for this account picks a
                                // line by the same rule.
                                SharedPrefs.getPreferences(getContext(),
                                        "course_player_" + AccountManager.getInstance().getAccount().getPuid())
                                        .edit().putInt("default_line",
                                        lineBean.getNetworkType()).apply();
                                //切换画质
                                ClarityItem newClarity = new ClarityItem();
                                newClarity.setUrl(lineBean.getLineUrl());
                                newClarity.setClarityString(lineBean.getPx());
                                changeClarity(newClarity);
                            }
                        }
                    }
                    settingDialog.dismiss();
                }

                @Override
                public void onVideoSelected(VideoItem videoItem) {
                    if (videoItem == null) {
                        return;
                    }
                    // When cache-play is on, the cache is cleared before switching videos; the
                    // item name is passed as the play tag.
                    if (cacheWithPlay) {
                        loadVideoSource();
                    }
                    changeVideo(videoItem, cacheWithPlay, cachePath,
                            videoItem.getName());
                    settingDialog.dismiss();
                }
            });
        }
        // These run on every call, so a reused dialog reflects the current speed, clarity and
        // line.
        settingDialog.setSpeedPosition(getLastSpeedPosition());
        settingDialog.setCurrentClarity(clarityHolder.getClarityItem());
        if (clarityHolder.getVideoLine() instanceof VideoLineBean) {
            settingDialog.setCurrentLine((VideoLineBean) clarityHolder.getVideoLine());
        }
        settingDialog.show();
    }

    /**
     * Created lazily by showSettingDialog and kept for reuse, so its listener and lists stay those
     * of the first build.
     */
    public SettingDialog settingDialog;
}
