/*
 * Toast body view that builds its children by inflating its layout resource into itself.
 */
package com.elnoren.mobile.office.utils;

import android.content.Context;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;

/**
 * The toast of a finished automatic punch: a clock and the text (android.R.id.message).
 */
public class ClockToastView extends LinearLayout {

    public ClockToastView(Context context) {
        super(context);
        // Passing this as root attaches the inflated views directly to this layout.
        inflate(context, R.layout.view_clock_toast, this);
    }
}
