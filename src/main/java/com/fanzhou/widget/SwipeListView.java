/*
 * List that, when a swipe mode is set, opens the row a leftward swipe started on and closes the
 * other visible rows. Only row views that implement SwipeItem take part, and in SWIPE_MODE_NONE
 * every touch goes straight to the parent list.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A list whose rows open (show their actions) when swiped to the left.
 */
public class SwipeListView extends PullToRefreshAndLoadListView {

    public static final int SWIPE_MODE_NONE = 0;
    public static final int DEFAULT_SWIPE_MODE = 1;

    /**
     * A row that can be swiped open.
     */
    public interface SwipeItem {
        void setOpened(boolean opened);
    }

    private int swipeMode = SWIPE_MODE_NONE;
    private float downX;
    /**
     * Adapter position under the press, or INVALID_POSITION when the press landed on no row.
     */
    private int downPosition;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void closeOpenedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeItem) {
                ((SwipeItem) child).setOpened(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeMode != SWIPE_MODE_NONE) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            } else if (ev.getAction() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION
                    && downX - ev.getX() > getWidth() / 5f) {
                // Example: in a 500-pixel-wide list, a leftward travel of more than 100 pixels
                // opens the row.
                closeOpenedItems();
                // Adapter position minus the first visible position gives the child index; for
                // example, position 12 with 10 first visible is child 2.
                View row = getChildAt(downPosition - getFirstVisiblePosition());
                if (row instanceof SwipeItem) {
                    ((SwipeItem) row).setOpened(true);
                    // Returning without calling super keeps the release from the list, so it is
                    // not also taken as a click on the row.
                    return true;
                }
            }
        }
        return super.onTouchEvent(ev);
    }
}
