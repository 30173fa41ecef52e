/*
 * Reads the system's navigation-mode setting to tell gesture navigation apart from a button bar.
 */
package com.elnoren.mobile.office.utils;

import android.provider.Settings;
import android.view.Window;

/**
 * How the system navigation of a window is shown.
 */
public class NavigationUtils {

    public static final int MODE_GESTURE = 2;
    public static final int MODE_BUTTONS = 3;

    /**
     * {@link #MODE_BUTTONS} while a button bar (three or two buttons) takes screen space,
     * {@link #MODE_GESTURE} under gesture navigation, which leaves only a thin handle.
     */
    public static int getNavigationMode(Window window) {
        // A device without the setting reads as 0.
        int mode = Settings.Secure.getInt(window.getContext().getContentResolver(), "navigation_mode", 0);
        // Only setting value 2 counts as gestures; 0, 1 and any other value map to MODE_BUTTONS.
        return mode == 2 ? MODE_GESTURE : MODE_BUTTONS;
    }
}
