/*
 * Keeps static state shared by all callers; every call is recorded, including the ones it tells
 * the caller to ignore.
 */
package textkit;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a key repeated on the same view within 300 ms, as a held key or a keyboard that sends a key
 * twice gives it.
 */
public class KeyEventFilter {

    private static View lastView;
    private static long lastTime;

    public static synchronized boolean shouldIgnore(View view) {
        long now = SystemClock.uptimeMillis();
        // Example: the same view at 1000 ms and 1200 ms gives true, and a different view in
        // between resets the check. Because lastTime also moves on ignored calls, a key repeated
        // every 200 ms stays ignored for as long as it repeats.
        boolean ignore = view == lastView && now - lastTime < 300;
        lastView = view;
        lastTime = now;
        return ignore;
    }
}
