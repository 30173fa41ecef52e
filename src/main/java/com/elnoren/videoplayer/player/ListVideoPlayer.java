/*
 * Extends the base player with a list mode. The collection button fills the right-hand menu
 * container with one row per video item. Tapping a row sets the playing position, plays that item,
 * hides the menu and reports the item to the right-tab listener. The lock button flips locked and
 * turns touch on the picture off while locked. startPlay can stop once, when off Wi-Fi, to ask in
 * a dialog before handing over to the base start. Each listener set here is read only when its
 * event fires, so it may be set at any time.
 */
package com.elnoren.videoplayer.player;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.videoplayer.R;
import com.elnoren.videoplayer.model.VideoItem;

import lock.ScreenLockListener;
import righttab.RightTabListener;
import wifi.WifiDialogClickListener;

/**
 * The list player of web pages: a collection button opens the list of videos in the right-hand
 * panel, subtitles show over the picture, a lock button (full screen) holds the controls, and
 * playing off Wi-Fi asks first.
 */
public class ListVideoPlayer extends ExtendVideoPlayer {

    public TextView subtitleView;
    public View collectionButton;
    public View lockButton;
    /**
     * Flipped by the lock button; the base player's touchEnabled is kept as its inverse, so while
     * locked, drags and taps on the picture do nothing.
     */
    public boolean locked;
    /**
     * Read by startPlay and cleared the first time the dialog is shown, so the Wi-Fi question is
     * asked at most once until this is set true again.
     */
    public boolean needShowWifiTip;
    /**
     * Only used when setLockClickListener runs, to decide the lock button's visibility; if it is
     * false, or the player is not fullscreen at that moment, the button is hidden.
     */
    public boolean needLockFull;
    public RightTabListener rightTabListener;
    public WifiDialogClickListener wifiDialogClickListener;
    public ScreenLockListener lockClickListener;

    public ListVideoPlayer(Context context) {
        super(context);
    }

    public ListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        subtitleView = findViewById(R.id.subtitle);
        collectionButton = findViewById(R.id.collection);
        collectionButton.setOnClickListener(v -> showVideoList());
        lockButton = findViewById(R.id.lock);
        // Each tap flips the lock; the listener gets the new state after touchEnabled has already
        // been updated.
        lockButton.setOnClickListener(v -> {
            locked = !locked;
            touchEnabled = !locked;
            if (lockClickListener != null) {
                lockClickListener.onLockChanged(v, locked);
            }
        });
    }

    @Override
    public int getBottomLandViewId() {
        return R.layout.view_video_land_list_bottom;
    }

    /**
     * Makes the view visible even for empty text; nothing in this class hides it again.
     */
    public void setSubtitle(String text) {
        subtitleView.setText(text);
        subtitleView.setVisibility(VISIBLE);
    }

    public void setRightTabListener(RightTabListener rightTabListener) {
        this.rightTabListener = rightTabListener;
    }

    public void setWifiDialogClickListener(WifiDialogClickListener wifiDialogClickListener) {
        this.wifiDialogClickListener = wifiDialogClickListener;
    }

    public void setLockClickListener(ScreenLockListener lockClickListener) {
        this.lockClickListener = lockClickListener;
        // Visibility is worked out once, here, so needLockFull must be set and fullscreen entered
        // before this call for the button to show.
        setViewShowState(lockButton, needLockFull && isFullscreen() ? VISIBLE : GONE);
    }

    public void setCollectionButtonVisibility(boolean visible) {
        collectionButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The videos of the list in the right-hand panel; a tap plays one and tells the listener.
     */
    public void showVideoList() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xCC000000);
        // One row per item, built fresh on every call; the row at playingPosition is blue
        // (0xFF0099FF) and the others are white.
        for (int i = 0; i < videoItems.size(); i++) {
            // Copied to a final local because each click lambda must capture the index of its own
            // row, not the loop counter.
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText(videoItems.get(i).getName());
            row.setTextColor(i == playingPosition ? 0xFF0099FF : 0xFFFFFFFF);
            row.setPadding(24, 16, 24, 16);
            row.setOnClickListener(v -> {
                // The position is set before startPlay so the new item is the one started, and the
                // listener is told last, after the panel is gone.
                setPlayingPosition(index);
                startPlay();
                setViewShowState(rightMenuContainer, GONE);
                if (rightTabListener != null) {
                    rightTabListener.onRightTabSelected(videoItems.get(index), index);
                }
            });
            list.addView(row);
        }
        // The old panel contents are removed before the new list is added, so repeated taps never
        // stack lists.
        hideControlViews();
        rightMenuContainer.removeAllViews();
        rightMenuContainer.addView(list);
        rightMenuContainer.setVisibility(VISIBLE);
    }

    /**
     * Off Wi-Fi, with the tip wanted, asks before playing: continue plays, cancel tells the
     * listener.
     */
    @Override
    public void startPlay() {
        // Plays at once when no tip is wanted or the active network is Wi-Fi; otherwise the flag
        // is cleared before the dialog shows, so a later startPlay, after a cancel or while the
        // dialog is open, plays without asking.
        if (!needShowWifiTip || isOnWifi()) {
            super.startPlay();
            return;
        }
        needShowWifiTip = false;
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.video_wifi_tip)
                .setPositiveButton(R.string.video_wifi_continue, (dialog, which) -> {
                    // super.startPlay is called directly so this click does not run the Wi-Fi
                    // check again.
                    super.startPlay();
                    if (wifiDialogClickListener != null) {
                        wifiDialogClickListener.onContinue();
                    }
                })
                .setNegativeButton(R.string.video_wifi_cancel, (dialog, which) -> {
                    // Cancel only notifies the listener; nothing is played.
                    if (wifiDialogClickListener != null) {
                        wifiDialogClickListener.onCancel();
                    }
                })
                .show();
    }

    /**
     * Looks only at the active network: no connectivity service or no active network counts as not
     * on Wi-Fi, so the tip also shows when offline.
     */
    private boolean isOnWifi() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
