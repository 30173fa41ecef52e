/*
 * Looks up the platform dimension navigation_bar_height by name at runtime.
 */
package tools;

import android.content.Context;

/**
 * Navigation bar measures.
 */
public class NavigationBarUtils {

    /**
     * The system's navigation bar height in pixels, 0 when it declares none.
     */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource doesn't exist. Otherwise this is the declared
        // size, whether or not a bar is showing at the moment.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
