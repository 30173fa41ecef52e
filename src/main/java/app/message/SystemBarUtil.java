/*
 * Sets the status and navigation bar colours on a window and toggles dark status-bar icons;
 * setColor applies one colour to both bars.
 */
package app.message;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status and navigation bars.
 */
public class SystemBarUtil {

    public static void setColor(Window window, int color, boolean lightBars) {
        setColors(window, color, color, lightBars);
    }

    /**
     * lightBars asks for dark icons on the status bar, for light colours.
     */
    public static void setColors(Window window, int statusBarColor, int navigationBarColor, boolean lightBars) {
        // The translucent-status flag must be cleared and system-bar background drawing enabled;
        // otherwise setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Only the light-status-bar bit changes, and other visibility flags already on the decor
        // view are kept. The navigation bar's icon style is not touched.
        decorView.setSystemUiVisibility(lightBars ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
