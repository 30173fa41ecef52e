/*
 * Video player view that shows its extra control bar instead of the default one and adds a
 * collection button and a next button. The collection button places a view supplied through
 * setRightMenu into the right-menu container. The next button goes through playNext, which an
 * optional PlaybackListener can block; the same listener can also stop onPlayComplete from
 * finishing. Until setPlayerLisener is called, nothing is blocked, and until setRightMenu is
 * called, the collection button does nothing.
 */
package com.elnoren.mobile.player.resource;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.videoplayer.R;
import com.elnoren.videoplayer.player.ExtendVideoPlayer;

public class ResourceVideoPlayer extends ExtendVideoPlayer {

    public TextView collectionButton;
    public ImageView nextButton;
    public View rightMenuView;
    /**
     * Optional; while null, playNext and onPlayComplete both fall through to the superclass
     * behaviour.
     */
    public PlaybackListener playerListener;

    public ResourceVideoPlayer(Context context) {
        super(context);
    }

    public ResourceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResourceVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // The null checks let layouts without one of these containers pass; otherwise the extra
        // controls are shown and the default ones hidden.
        if (extraControlView != null) {
            extraControlView.setVisibility(View.VISIBLE);
        }
        if (defaultControlView != null) {
            defaultControlView.setVisibility(View.GONE);
        }

        // These lookups rely on the layout set up by super.init, so they must follow it; if either
        // id is missing, setOnClickListener below throws NullPointerException.
        collectionButton = findViewById(R.id.collection);
        nextButton = findViewById(R.id.play_next);

        // Each listener instance picks its action by comparing the clicked view with the two
        // fields, so both buttons share the same dispatch.
        collectionButton.setOnClickListener(new PlayerControlClickListener());
        nextButton.setOnClickListener(new PlayerControlClickListener());
    }

    @Override
    public int getBottomLandViewId() {
        return R.layout.view_video_land_list_bottom;
    }

    public void setCollectionButtonVisibility(boolean visible) {
        if (collectionButton != null) {
            collectionButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * True only when a listener is set and its interceptBack returns true; with no listener it is
     * always false.
     */
    public final boolean isPlaybackBlocked() {
        if (playerListener == null) return false;
        return playerListener.interceptBack();
    }

    @Override
    public void playNext() {
        if (isPlaybackBlocked()) return;
        super.playNext();
    }

    @Override
    public void onPlayComplete() {
        // The progress timer is stopped before the listener is asked, so progress updates stop
        // even when completion is held back.
        cancelProgressTimer();
        // No listener means completion proceeds; with one, canFinish alone decides whether the
        // superclass completion handling runs.
        if (playerListener == null || playerListener.canFinish()) {
            super.onPlayComplete();
        }
    }

    public void setPlayerLisener(PlaybackListener lisener) {
        this.playerListener = lisener;
    }

    public void setRightMenu(View view) {
        rightMenuView = view;
    }

    /**
     * Does nothing until both a menu view and the container exist. The container is emptied first,
     * so showing the same view again detaches it before addView instead of adding it a second
     * time.
     */
    public final void showRightMenu() {
        if (rightMenuView == null || rightMenuContainer == null) return;
        hideControlViews();
        rightMenuContainer.removeAllViews();
        rightMenuContainer.addView(rightMenuView);
        rightMenuContainer.setVisibility(View.VISIBLE);
    }

    public interface PlaybackListener {
        boolean interceptBack();

        boolean canFinish();
    }

    public class PlayerControlClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == collectionButton) {
                showRightMenu();
            } else if (v == nextButton) {
                // playNext asks the listener first
                playNext();
            }
        }
    }
}
