/*
 * A ListView whose measured height is capped at a maximum, 360dp by default. onMeasure clamps the
 * size from the parent's height spec to maxHeight in every mode. It then hands the clamped size,
 * with the original mode, to ListView's own measuring, so content taller than the cap scrolls
 * inside the list.
 */
package com.elnoren.study.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.elnoren.android.log.AppLogger;
import com.elnoren.android.util.DisplayUtil;

/**
 * 有最大高度的ListView
 */
public class MaxHeightListView extends ListView {
    /**
     * Maximum height in pixels, compared directly against the pixel size carried in the measure
     * spec.
     */
    public int maxHeight;

    public MaxHeightListView(Context context) {
        super(context);
        initMaxHeight();
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaxHeight();
    }

    public final void initMaxHeight() {
        // 默认最大360dp高度
        maxHeight = (int) DisplayUtil.dpToPx(getContext(), 360);
    }

    /**
     * 设置最大高度
     * 
     * @param maxHeight 最大高度
     */
    public void setMaxHeight(int maxHeight) {
        // The value is only stored here; the new cap takes effect on the next measure pass.
        this.maxHeight = maxHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        AppLogger.getInstance().d("MaxHeightListView",
                "onMeasure heightSize is " + heightSize + " | mMaxHeight is "
                        + maxHeight);

        // Example: an AT_MOST spec of 1000px with maxHeight 720 becomes AT_MOST 720, while 500px
        // stays 500. The same minimum is taken in each of the three modes, including UNSPECIFIED.
        if (heightMode == View.MeasureSpec.EXACTLY) {
            AppLogger.getInstance().d("MaxHeightListView",
                    "heightMode == View.MeasureSpec.EXACTLY");
            heightSize = heightSize > maxHeight ? maxHeight : heightSize;
        }

        if (heightMode == View.MeasureSpec.UNSPECIFIED) {
            AppLogger.getInstance().d("MaxHeightListView",
                    "heightMode == View.MeasureSpec.UNSPECIFIED");
            heightSize = heightSize > maxHeight ? maxHeight : heightSize;
        }

        if (heightMode == View.MeasureSpec.AT_MOST) {
            AppLogger.getInstance().d("MaxHeightListView",
                    "heightMode == View.MeasureSpec.AT_MOST");
            heightSize = heightSize > maxHeight ? maxHeight : heightSize;
        }

        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                heightSize, heightMode));
    }
}
