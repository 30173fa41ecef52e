/*
 * Plays a list of VideoItem in order. setVideoItems stores a copy of the list, setPlayingPosition
 * chooses the index, and startPlay hands that item to changeVideo. When an item ends, the
 * MediaPlayer completion path calls onAutoCompletion, which marks the state completed through the
 * base class and then moves to the next index, stopping after the last item.
 */
package com.elnoren.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.videoplayer.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A player of a list of videos: it plays one after another, and its bottom bar (the land one, in
 * both orientations) has the list's buttons.
 */
public class ExtendVideoPlayer extends StandardVideoPlayer {

    public View defaultControlView;
    public ViewGroup rightMenuContainer;
    public List<VideoItem> videoItems;
    public int playingPosition;

    public ExtendVideoPlayer(Context context) {
        super(context);
    }

    public ExtendVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /**
     * Runs from the base constructor; the fields of this class have no initialisers, so these
     * assignments are kept.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        defaultControlView = standardControlView;
        rightMenuContainer = getRightContainer();
        videoItems = new ArrayList<>();
    }

    @Override
    public int getBottomPortViewId() {
        // Both orientations use the land bottom bar.
        return getBottomLandViewId();
    }

    public void hideControlViews() {
        hideAllControls();
    }

    public void setVideoItems(List<VideoItem> videoItems, boolean cacheWithPlay) {
        // Copies the list, so later changes to the caller's list do not reach the player; the
        // playing position is not reset.
        this.videoItems = new ArrayList<>(videoItems);
        this.cacheWithPlay = cacheWithPlay;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    /**
     * Plays the item at the playing position.
     */
    public void startPlay() {
        // Out-of-range positions do nothing, and on an empty list every position is out of range.
        if (playingPosition >= 0 && playingPosition < videoItems.size()) {
            VideoItem item = videoItems.get(playingPosition);
            // cachePath is the field set by setUpWithCache, and the item's name is passed as the
            // title.
            changeVideo(item, cacheWithPlay, cachePath, item.getName());
        }
    }

    /**
     * Plays the next item, if there is one.
     */
    public void playNext() {
        // At the last item playback stops; with 3 items and position 2, the check 3 < 3 fails and
        // nothing happens.
        if (playingPosition + 1 < videoItems.size()) {
            playingPosition++;
            startPlay();
        }
    }

    @Override
    public void onAutoCompletion() {
        // Sends the end of an item to onPlayComplete, which a subclass can override to change what
        // follows.
        onPlayComplete();
    }

    /**
     * The item has played to its end: the next one follows.
     */
    public void onPlayComplete() {
        // The base call stops the timer and sets the completed state before the next item starts.
        super.onAutoCompletion();
        playNext();
    }
}
