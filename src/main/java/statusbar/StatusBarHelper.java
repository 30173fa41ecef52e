/*
 * Fluent wrapper around one Activity's window. setEnabled toggles whether the window draws the
 * system bar backgrounds. setLightStatusBar flips only the light-status-bar bit in the decor
 * view's system UI flags and leaves the other bits as they were. Each setter returns the helper so
 * calls can be chained.
 */
package statusbar;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * The status bar of a screen: whether the window draws its background, and its icon colour.
 */
public class StatusBarHelper {

    public final Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public StatusBarHelper setEnabled(boolean enabled) {
        // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window does not paint its own status bar
        // colour.
        if (enabled) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        return this;
    }

    /**
     * Dark status bar icons, for a light status bar.
     */
    public StatusBarHelper setLightStatusBar(boolean light) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // OR sets the bit and AND with its complement clears it, so other visibility flags
        // survive. Example: flags 0x0400 with light true become 0x2400; with light false they stay
        // 0x0400.
        decorView.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return this;
    }
}
