package com.elnoren.android.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts sizes in sp and dp to pixels of this screen.
 */
public class DisplayUtil {

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
