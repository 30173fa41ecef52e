/*
 * Converts dp to px with the system display density, rounded: 10 dp at density 2.75 gives 28.
 */
package com.elnoren.mobile.chat.widget.textview;

import android.content.res.Resources;

/**
 * Sizes of the text-selection popup.
 */
public class SelectTextHelper {

    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
