/*
 * Subclasses implement onSafeClick, and onClick forwards only taps spaced at least MIN_INTERVAL
 * apart.
 */
package com.elnoren.mobile.office.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a tap coming within 500 ms of the one it took before.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL = 500;

    /**
     * Half of Long.MIN_VALUE keeps now - lastClickTime from overflowing, so the first tap always
     * passes.
     */
    public long lastClickTime = Long.MIN_VALUE / 2;

    @Override
    public void onClick(View view) {
        // elapsedRealtime is monotonic, so wall-clock changes don't affect the spacing.
        long now = SystemClock.elapsedRealtime();
        // Ignored taps don't restart the interval: taps at 0, 300 and 600 ms run at 0 and 600.
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onSafeClick(view);
        }
    }

    public abstract void onSafeClick(View view);
}
