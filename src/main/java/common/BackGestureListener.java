/*
 * Detects a back swipe from the fling's start and end points alone, ignoring velocity, and reports
 * it to the subclass.
 */
package common;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A mostly horizontal fling to the right, longer than a quarter of the screen, means "back".
 */
public abstract class BackGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final Activity activity;

    public BackGestureListener(Activity activity) {
        this.activity = activity;
    }

    public abstract void onSwipeBack();

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = Math.abs(e2.getY() - e1.getY());
        // Example: on a 1080-pixel-wide screen dx must exceed 270. A dx of 300 with dy 100 counts;
        // a dx of 300 with dy 160 does not, since 300 is not over 320.
        if (dx > activity.getResources().getDisplayMetrics().widthPixels / 4f && dx > 2 * dy) {
            onSwipeBack();
            return true;
        }
        return false;
    }
}
