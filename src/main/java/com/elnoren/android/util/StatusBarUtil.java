/*
 * getIdentifier returns 0 when no resource of that name exists, which is why the check is greater
 * than 0.
 */
package com.elnoren.android.util;

import android.content.Context;

/**
 * Status bar measures.
 */
public class StatusBarUtil {

    /**
     * The system's status bar height in pixels, 0 when it declares none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
