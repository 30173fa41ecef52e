/*
 * Converts dp and sp to pixels using the context's display metrics. dp2px and dip2px multiply by
 * density, dpToPx and spToPx go through TypedValue, and only sp2px rounds to an int.
 */
package com.elnoren.android.util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtil {
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // For example, 14 sp at scaledDensity 2.75 gives 38.5, which rounds to 39.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
