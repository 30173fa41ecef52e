/*
 * setData stores the hours and the name, and setSelect stores the selection; each then asks for a
 * redraw. onDraw derives the whole picture from those fields. The bar fills the middle third of
 * the width, and the space below it holds the name.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * One user's bar of working hours, scaled to maxWorkHours, with the name under it. Hours below
 * baseWorkHours draw orange, the selected bar blue, the others grey.
 */
public class WorkHourHistogramView extends View {

    public float maxWorkHours;
    public float baseWorkHours;
    public String name;
    public float workingHours;
    public boolean selected;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WorkHourHistogramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Scaled density makes the 12 sp label follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(float maxWorkHours, float baseWorkHours, String name, float workingHours) {
        this.maxWorkHours = maxWorkHours;
        this.baseWorkHours = baseWorkHours;
        this.name = name;
        this.workingHours = workingHours;
        invalidate();
    }

    public void setSelect(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One and a half text sizes stay free below the bar for the name.
        float textHeight = paint.getTextSize() * 1.5f;
        float barSpace = getHeight() - textHeight;
        // The ratio is capped at 1, so hours beyond the maximum never draw past the top: with a
        // max of 10 and 12 hours the bar is full, and with a max of 0 it is empty.
        float ratio = maxWorkHours > 0 ? Math.min(workingHours / maxWorkHours, 1f) : 0f;
        // Selection takes precedence, so a selected bar below the base hours still draws blue.
        paint.setColor(selected ? Color.rgb(0x33, 0x88, 0xFF) : workingHours < baseWorkHours ? Color.rgb(0xFF, 0x99, 0x33) : Color.LTGRAY);
        float barWidth = getWidth() / 3f;
        // The bar spans from one third to two thirds of the width, and from barSpace*(1-ratio)
        // down to barSpace; 6 of 8 hours on a 200 px bar space starts at 50.
        canvas.drawRect(barWidth, barSpace * (1 - ratio), barWidth * 2, barSpace, paint);
        if (name != null) {
            paint.setColor(Color.DKGRAY);
            // The name's baseline sits one third of a text size above the bottom edge.
            canvas.drawText(name, getWidth() / 2f, getHeight() - paint.getTextSize() / 3, paint);
        }
    }
}
