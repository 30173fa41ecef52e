/*
 * Bare FrameLayout base for the player views, with only the attribute constructor that subclasses
 * chain to.
 */
package com.elnoren.videoplayer.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The player view; in full screen it carries the id full_id.
 */
public class ABSVideoPlayer extends FrameLayout {

    public ABSVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
