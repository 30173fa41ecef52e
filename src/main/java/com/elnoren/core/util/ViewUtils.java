/*
 * Finds a view by id and returns it as whatever type the caller expects. A wrong type fails only
 * where the result is used, not here.
 */
package com.elnoren.core.util;

import android.view.View;

/**
 * View look-ups without casts.
 */
public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
