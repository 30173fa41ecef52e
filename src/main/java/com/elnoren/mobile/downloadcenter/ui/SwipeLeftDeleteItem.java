/*
 * Makes a list row whose top child slides left to uncover the child lying under it.
 * onInterceptTouchEvent records where a press starts and takes over the gesture once it moves more
 * than 24 px sideways; onTouchEvent then opens or closes on release by the drag's direction. open
 * and close move the last child through slide and tell the listener before and after each move.
 */
package com.elnoren.mobile.downloadcenter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row whose content slides left to show the delete button lying under it. The first child
 * is the delete button, the last the content.
 */
public class SwipeLeftDeleteItem extends FrameLayout {

    public interface OnSwipeListener {
        void onOpen(SwipeLeftDeleteItem item);

        void onStartOpen(SwipeLeftDeleteItem item);

        void onClose(SwipeLeftDeleteItem item);

        void onStartClose(SwipeLeftDeleteItem item);
    }

    public OnSwipeListener listener;
    /**
     * Set to true as soon as open starts, not when its slide ends.
     */
    public boolean open;
    /**
     * x of the last ACTION_DOWN; intercept and touch handling both measure the drag from it.
     */
    public float downX;

    public SwipeLeftDeleteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        // Small horizontal moves stay with the children, so taps still reach them; for example,
        // down at 100 and a move to 70 gives 30 > 24, and the row takes the gesture.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > 24;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Only the sign counts: any leftward release opens a closed row and any rightward one
            // closes an open row, with no distance threshold here.
            float dx = event.getX() - downX;
            if (dx < 0 && !open) {
                open(true);
            } else if (dx > 0 && open) {
                close(true);
            }
        }
        // Returning true keeps the rest of the gesture coming here, up to ACTION_UP.
        return true;
    }

    public void open(boolean animate) {
        if (listener != null) {
            listener.onStartOpen(this);
        }
        open = true;
        // Slides by the first child's width, so exactly the delete button is uncovered; before
        // layout that width is 0.
        slide(-getChildAt(0).getWidth(), animate, () -> {
            if (listener != null) {
                listener.onOpen(this);
            }
        });
    }

    public void close(boolean animate) {
        // Closing a row that is already closed sends no callbacks.
        if (!open) {
            return;
        }
        if (listener != null) {
            listener.onStartClose(this);
        }
        open = false;
        slide(0, animate, () -> {
            if (listener != null) {
                listener.onClose(this);
            }
        });
    }

    /**
     * The end action runs once the content is in place, after the slide when animated.
     */
    private void slide(float x, boolean animate, Runnable end) {
        View content = getChildAt(getChildCount() - 1);
        if (animate) {
            // withEndAction runs only when the animation ends normally, not when another animation
            // on the content cancels it.
            content.animate().translationX(x).withEndAction(end).start();
        } else {
            // Without animation the listener hears the end at once, inside this call.
            content.setTranslationX(x);
            end.run();
        }
    }
}
