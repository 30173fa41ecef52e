package com.fanzhou.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps a screen's content: a swipe to the right that starts at the left edge goes back.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface OnSwipeBackListener {
        void onSwipeBack();
    }

    private boolean enabled;
    private OnSwipeBackListener listener;
    private float downX = -1;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void enableSwipeBack() {
        enabled = true;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    public View wrapContent(View content) {
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || listener == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // a swipe counts only when it starts within the left twentieth
            downX = ev.getX() < getWidth() / 20f ? ev.getX() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && downX >= 0 && ev.getX() - downX > getWidth() / 3f) {
            downX = -1;
            listener.onSwipeBack();
            return true;
        }
        return false;
    }
}
