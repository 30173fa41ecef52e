package com.elnoren.android.util;

import android.content.Context;

/**
 * Unit conversion for the current display.
 */
public class DisplayUtil {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
