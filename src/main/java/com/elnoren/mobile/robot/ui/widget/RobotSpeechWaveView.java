/*
 * Draws five bars, centred vertically, whose heights rise from left to right in proportion to
 * where the clamped value lies between min and max. setRange and setValue only store state and
 * invalidate, so the next onDraw repaints from the current fields.
 */
package com.elnoren.mobile.robot.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A volume meter: bars whose height follows the value within its range.
 */
public class RobotSpeechWaveView extends View {

    private static final int BARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min;
    private int max = 100;
    private int value;

    public RobotSpeechWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF0099FF);
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    public void setValue(int value) {
        // Clamps into the range set at this moment; setRange later leaves the stored value as it
        // is.
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fraction of the range from 0 to 1; a range with max not above min draws at level 0.
        float level = max > min ? (value - min) / (float) (max - min) : 0;
        // Ten equal slots across the width, one bar and one gap each; a 200 px wide view gives 20
        // px bars.
        float width = getWidth() / (BARS * 2f);
        for (int i = 0; i < BARS; i++) {
            // Bar i reaches level*(i+1)/5 of the height, never less than a tenth: at level 0.5 bar
            // 4 is half the height and bar 0 a tenth.
            float height = getHeight() * Math.max(0.1f, level * (i + 1) / BARS);
            // Bar i starts half a slot into slot 2i; at 20 px slots bar 0 spans 10 to 30 and bar 1
            // spans 50 to 70.
            float left = width * (2 * i + 0.5f);
            canvas.drawRect(left, (getHeight() - height) / 2, left + width, (getHeight() + height) / 2, paint);
        }
    }
}
