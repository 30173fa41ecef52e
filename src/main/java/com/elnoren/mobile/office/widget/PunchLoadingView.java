/*
 * A frame holding a centred spinner as child 0 and, once needed, a centred "no records" text. The
 * two setters switch between these two children and then set the frame's own visibility. The frame
 * starts GONE.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A spinner over the punch list while records load.
 */
public class PunchLoadingView extends FrameLayout {

    public PunchLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /**
     * The argument sets the frame's visibility; the spinner is always made visible and any empty
     * text hidden, so a later VISIBLE shows only the spinner.
     */
    public void setLoadingVisibility(int visibility) {
        getChildAt(0).setVisibility(VISIBLE);
        if (emptyText != null) {
            emptyText.setVisibility(GONE);
        }
        setVisibility(visibility);
    }

    public TextView emptyText;

    /**
     * Shows "no records" in place of the spinner.
     */
    public void setEmptyVisibility(int visibility) {
        if (emptyText == null) {
            // The text is created on first use and reused afterwards, so it is added to the frame
            // only once.
            emptyText = new TextView(getContext());
            emptyText.setText(R.string.no_punch_records);
            addView(emptyText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Child 0 is always the spinner, because the constructor adds it first.
        getChildAt(0).setVisibility(GONE);
        emptyText.setVisibility(VISIBLE);
        setVisibility(visibility);
    }
}
