/*
 * Wraps one content view and turns a rightward drag from its left edge into a back callback.
 * onInterceptTouchEvent takes over a clearly horizontal drag, and onTouchEvent calls the listener
 * when it is released past a third of the width. init must run first, because edgeSize and
 * touchSlop stay 0 until it does.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps a screen's content; a drag to the right from the left edge over a third of the width
 * goes back.
 */
public class SwipeBackLayout extends FrameLayout {
    public interface OnSwipeBackListener {
        void onSwipeBack();
    }

    private OnSwipeBackListener listener;

    private float downX;

    private float downY;

    private int edgeSize;

    private int touchSlop;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void init() {
        // 24 dp in pixels: at density 2.0 the edge zone is the leftmost 48 pixels.
        edgeSize = (int) (24 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    public View wrap(View content) {
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return false;
        }
        float dx = event.getX() - downX;
        // Example with edgeSize 48 and touchSlop 16: a press at x 20 that moves to x 40 with a y
        // change of 5 is taken, as 20 > 16 and 20 > 5. A press at x 100 is never taken.
        return downX <= edgeSize && dx > touchSlop && dx > Math.abs(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && downX <= edgeSize
                && event.getX() - downX > getWidth() / 3f && listener != null) {
            listener.onSwipeBack();
        }
        return true;
    }

    private boolean enabled;

    public void enableSwipeBack() {
        enabled = true;
    }

    public View wrapContent(View content) {
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }
}
