/*
 * A plain FrameLayout with no behaviour of its own, inflatable from layout XML. Its children
 * stack, and the last one added draws on top.
 */
package com.elnoren.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The area of a shelf screen that holds its current page.
 */
public class GLViewSwitcher extends FrameLayout {

    public GLViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
