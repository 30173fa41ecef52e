/*
 * A plain HorizontalScrollView with the inflation constructor; MonthlyStatisticsHistogramView
 * holds it and scrolls it to a day's bar after each setData.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller of the monthly histogram, which the histogram scrolls to its day.
 */
public class MSHorizontalScrollView extends HorizontalScrollView {

    public MSHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
