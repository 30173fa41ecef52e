/*
 * Debounces taps with one shared static timestamp, so a fast tap anywhere in the app blocks the
 * next tap.
 */
package app.message;

import android.os.SystemClock;

/**
 * Debounces taps.
 */
public class ClickUtils {

    /**
     * Starting at half of Long.MIN_VALUE keeps now minus this value from overflowing, so the first
     * tap is always accepted.
     */
    public static long lastClickTime = Long.MIN_VALUE / 2;

    /**
     * True when the previous accepted tap came less than interval ms ago; otherwise this tap is
     * accepted.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
