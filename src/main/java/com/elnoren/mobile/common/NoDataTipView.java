/*
 * A text view used as the tip for an empty list.
 */
package com.elnoren.mobile.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The tip shown in place of an empty list.
 */
public class NoDataTipView extends TextView {

    public NoDataTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        setText(null);
        setVisibility(GONE);
    }

    public void setTipText(String text) {
        // Does not make the view visible, so after reset the tip stays hidden until it is shown.
        setText(text);
    }
}
