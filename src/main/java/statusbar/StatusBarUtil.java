/*
 * Sets a window's status bar colour and its icon shade in one call; setColorWithMode allows dark
 * icons only in the day theme.
 */
package statusbar;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours a window's status bar; darkIcons asks for dark status bar icons on a light colour.
 */
public class StatusBarUtil {

    public static void setColor(Window window, int color, boolean darkIcons) {
        // The status bar colour shows only while the window draws bar backgrounds, so the flag is
        // added before the colour is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * As setColor in the day theme (mode 0); the night theme keeps light icons.
     */
    public static void setColorWithMode(Window window, int mode, int color, boolean darkIcons) {
        // Example: mode 1 with darkIcons true passes false, which clears the light-status-bar bit;
        // every mode other than 0 counts as night.
        setColor(window, color, darkIcons && mode == 0);
    }
}
