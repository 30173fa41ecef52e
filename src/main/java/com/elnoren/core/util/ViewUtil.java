/*
 * Looks up a child view of parent by id and returns it as a plain View.
 */
package com.elnoren.core.util;

import android.view.View;

/**
 * View lookups.
 */
public class ViewUtil {

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }
}
