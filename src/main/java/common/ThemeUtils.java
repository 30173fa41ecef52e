/*
 * Returns the same colour or drawable whatever mode is passed. The colour is resolved through
 * ContextCompat against the context, and the drawable id is handed back unchanged.
 */
package common;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colours and drawables of the day (0) and night (1) modes; the app ships one set for both.
 */
public class ThemeUtils {

    public static int getThemeColor(Context context, int colorRes, int mode) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getThemeDrawable(Context context, int drawableRes, int mode) {
        return drawableRes;
    }
}
