/*
 * Sizes a SurfaceView to a stored width-to-height ratio. setAspectRatio records the ratio, fixes
 * the surface buffer to the given size and requests a new layout. onMeasure then enlarges one side
 * so the view covers the space it is given at that ratio. While no ratio is set, it keeps the size
 * it is given.
 */
package com.elnoren.android.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.elnoren.android.log.AppLogger;

/**
 * 自动处理宽高比的SurfaceView
 */
public class AutoFitSurfaceView extends SurfaceView {
    /**
     * Zero means no ratio is set, and onMeasure keeps the parent's size; setAspectRatio only
     * writes it for positive inputs.
     */
    public float aspectRatio = 0;

    public AutoFitSurfaceView(Context context) {
        super(context);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * If either argument is zero or negative, the ratio and buffer size stay as they were, but the
     * call is still logged.
     */
    public void setAspectRatio(int width, int height) {
        if (width > 0 && height > 0) {
            aspectRatio = (float) width / height;
            getHolder().setFixedSize(width, height);
            requestLayout();
        }
        AppLogger.getInstance().i("CX-SCAN", "setAspectRatio: " + width + "x" + height);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio == 0) {
            setMeasuredDimension(width, height);
        } else {
            // Enlarges one side so the view fills the bounds at the aspect ratio (center-crop)
            int newWidth;
            int newHeight;
            // Flips the ratio to match orientation: a ratio of 4/3 in a 1080x1920 portrait space
            // gives 0.75.
            float actualRatio = width > height ? aspectRatio : 1 / aspectRatio;
            // Example: 1080 < 1920 * 0.75 = 1440, so the height stays 1920 and the width grows to
            // 1440, overflowing the bounds.
            if (width < height * actualRatio) {
                newHeight = height;
                newWidth = Math.round(height * actualRatio);
            } else {
                newWidth = width;
                newHeight = Math.round(width / actualRatio);
            }
            setMeasuredDimension(newWidth, newHeight);
        }
        AppLogger.getInstance().i("CX-SCAN", "onMeasure: " + getMeasuredWidth() + "x" + getMeasuredHeight());
    }
}
