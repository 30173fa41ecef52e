/*
 * Activity that plays a web video series passed in the intent extra "videoListString". onCreate
 * calls initView, which configures the player, orientation controller and listeners. It then calls
 * loadVideoList, which hands the extra to VideoSeriesLoader, turns the loaded items into
 * VideoItems, selects the start position from the series info, loads that episode's subtitle and
 * starts playback. Subtitle text comes back through WebViewModel and is pushed to the player.
 * Lifecycle callbacks pause, resume and release the player and the controller.
 */
package com.elnoren.mobile.player.web;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.player.web.model.VideoSeriesInfo;
import com.elnoren.mobile.player.web.model.VideoSeriesItem;
import com.elnoren.videoplayer.R;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.VideoAddress;
import com.elnoren.videoplayer.model.VideoItem;
import com.elnoren.videoplayer.player.ListVideoPlayer;

import lock.ScreenLockListener;

import options.PlayerConfigBuilder;

import java.util.ArrayList;
import java.util.List;

import orientation.PlayerController;

import righttab.RightTabListener;

import util.StringUtils2;

import wifi.WifiDialogClickListener;

public class WebVideoPlayerActivity extends BaseActivity {

    public ListVideoPlayer videoPlayer;
    public PlayerController playerController;
    public VideoSeriesLoader videoLoader;
    public WebViewModel viewModel;
    /**
     * Kept in the same order as the player's video items; the right-tab handler and the
     * start-position lookup index into it with the player's positions.
     */
    public List<VideoSeriesItem> seriesList = new ArrayList<>();

    public final void initView() {
        videoPlayer = findViewById(com.elnoren.mobile.R.id.lvPlayer);

        viewModel = new ViewModelProvider(this).get(WebViewModel.class);
        // Null or empty text is ignored, leaving the player's current subtitle in place.
        viewModel.getSubtitle().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String text) {
                if (StringUtils2.isEmpty(text)) return;
                videoPlayer.setSubtitle(text);
            }
        });

        // Must exist before the builder below, because the lock and fullscreen listeners call it.
        playerController = new PlayerController(this, videoPlayer);

        // Back clicks go through onBackPressed, so fullscreen is left before the activity closes.
        // While the screen is locked, the controller's rotation is turned off.
        new PlayerConfigBuilder()
                .setDismissControlTime(4000)
                .setTouchEnabled(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                })
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setLockClickListener(new ScreenLockListener() {
                    @Override
                    public void onLockChanged(View view, boolean lock) {
                        playerController.setRotateEnabled(!lock);
                    }
                })
                .setNeedShowWifiTip(true)
                .setRotateWithSystem(true)
                .setSeekEnabled(true)
                .setFullscreenClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playerController.toggleFullscreen();
                    }
                })
                .build(videoPlayer);

        videoPlayer.setRightTabListener(new RightTabListener() {
            @Override
            public void onRightTabSelected(VideoItem videoItem, int curIndex) {
                // curIndex is used directly as a seriesList index, so this relies on seriesList
                // matching the player's item list.
                String subtitlePath = seriesList.get(curIndex).getSubtitleUrl();
                if (!StringUtils2.isEmpty(subtitlePath)) {
                    viewModel.loadSubtitle(getApplicationContext(), subtitlePath);
                }
            }
        });
        // Cancelling the Wi-Fi prompt closes the activity; continuing needs no extra step here.
        videoPlayer.setWifiDialogClickListener(new WifiDialogClickListener() {
            @Override
            public void onContinue() {
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    public final void loadVideoList() {
        videoLoader = new VideoSeriesLoader();

        Bundle arguments = getIntent().getExtras();
        // Without extras, nothing is loaded and playback never starts.
        if (arguments == null) return;

        String resource = arguments.getString("videoListString");
        videoLoader.load(resource, new VideoSeriesLoader.VideoListCallback() {
            @Override
            public void onVideoListLoaded(VideoSeriesInfo seriesInfo, List<VideoSeriesItem> videoList) {
                if (videoList == null) return;

                // The list is replaced, not extended, so a repeated callback does not duplicate
                // episodes.
                seriesList.clear();
                seriesList.addAll(videoList);

                List<VideoItem> videoItems = convertToVideoItems(seriesList);

                // convertToVideoItems returns null for an empty list, so an empty series stops
                // here without playing.
                if (videoItems == null || videoItems.isEmpty()) return;

                // With one episode there is nothing to choose, so the collection button is hidden.
                if (videoItems.size() == 1) {
                    videoPlayer.setCollectionButtonVisibility(false);
                }

                videoPlayer.setVideoItems(videoItems, false);

                // 指定视频播放位置
                int playPosition = seriesInfo.getPlayPosition();
                videoPlayer.setPlayingPosition(playPosition);

                // playPosition is used as a 0-based index into seriesList and must lie between 0
                // and size - 1.
                VideoSeriesItem item = seriesList.get(playPosition);
                final String subtitlePath = item.getSubtitleUrl();
                if (!StringUtils2.isEmpty(subtitlePath)) {
                    viewModel.loadSubtitle(getApplicationContext(), subtitlePath);
                }

                videoPlayer.startPlay();
            }
        });
    }

    /**
     * Unlike the view model's conversion, no id is set. The fallback covers both URL kinds:
     * getVideoUrl, then getM3u8Url, then an empty string. So each item whose clarity list is empty
     * gets exactly one HD entry, even without any URL.
     */
    public final List<VideoItem> convertToVideoItems(List<VideoSeriesItem> seriesItems) {
        if (seriesItems == null || seriesItems.isEmpty()) return null;

        List<VideoItem> videoItems = new ArrayList<>();
        for (VideoSeriesItem values : seriesItems) {
            VideoItem videoItem = new VideoItem();
            videoItem.setName(values.getVideoName());
            VideoAddress address = new VideoAddress();
            List<ClarityItem> clarityItems = values.getClarityList();
            if (clarityItems == null) {
                clarityItems = new ArrayList<>();
            }
            if (clarityItems.isEmpty()) {
                String url = !StringUtils2.isEmpty(values.getVideoUrl()) ? values.getVideoUrl() : !StringUtils2.isEmpty(values.getM3u8Url()) ? values.getM3u8Url() : "";
                ClarityItem clarityItem = new ClarityItem();
                clarityItem.setType("HD");
                clarityItem.setUrl(url);
                clarityItem.setClarityString(getString(R.string.clarity_HD));
                clarityItems.add(clarityItem);
            }
            address.setCarityList(clarityItems);
            videoItem.setAddress(address);
            videoItems.add(videoItem);
        }

        return videoItems;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is set to opaque black before the layout is inflated.
        statusbar.StatusBarUtil.setColor(getWindow(), 0xFF000000, false);
        setContentView(com.elnoren.mobile.R.layout.layout_web_video_player);
        // initView must come first: the callback in loadVideoList uses videoPlayer and viewModel.
        initView();
        loadVideoList();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    public void onBackPressed() {
        // In full screen, back leaves full screen.
        if (playerController != null && playerController.getScreenType() == 0) {
            playerController.toggleFullscreen();
            return;
        }
        // Player callbacks are cleared before the activity goes away, so later player events no
        // longer reach it.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released and the controller's listener removed once the activity is
        // destroyed.
        videoPlayer.release();
        if (playerController != null) {
            playerController.releaseListener();
        }
    }
}
