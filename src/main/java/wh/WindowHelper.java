/*
 * Caches the display's pixel width and height in static fields. They start at 0, so refresh must
 * run before anything reads them.
 */
package wh;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen size the statistics screens lay their charts out by, read again when a screen that
 * may have turned it opens or closes.
 */
public class WindowHelper {

    public static int screenWidth;
    public static int screenHeight;

    public static void refresh() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Resources.getSystem gives the metrics of the whole display, not of an activity's window.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
