/*
 * ListView that calls its refresh listener once for a downward pull that begins and ends at the
 * top; refreshComplete re-arms it. Every touch is still passed to ListView, so scrolling works as
 * usual.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that asks for a refresh when it is pulled down from its top.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener refreshListener;
    private float downY = -1;
    private boolean refreshing;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = isAtTop() ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            // a pull of a fifth of the list's height from the top refreshes
            if (!refreshing && refreshListener != null && ev.getY() - downY > getHeight() / 5f && isAtTop()) {
                // Example: in an 800-pixel-high list the pull must exceed 160 pixels, so a press
                // at y 100 released at 261 refreshes and one released at 260 does not.
                refreshing = true;
                refreshListener.onRefresh();
            }
            downY = -1;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // The first item must be shown with its view not scrolled above the list's top edge. An
        // empty list counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }
}
