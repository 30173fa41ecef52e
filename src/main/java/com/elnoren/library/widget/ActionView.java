/*
 * Centred 15sp text with horizontal padding of 12dp, converted to pixels.
 */
package com.elnoren.library.widget;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text action of a CToolbar.
 */
public class ActionView extends AppCompatTextView {

    public ActionView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(15);
        // At density 2.0 this gives 12 * 2.0 = 24 px each side. The cast truncates, so density
        // 1.33 gives 15 rather than 16.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }
}
