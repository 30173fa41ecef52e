/*
 * Draws a chart whose width grows with the number of entries, one fixed step each, and scales bar
 * heights to the largest value. setScrollView must come before setData for the scroll to happen,
 * because setData reads scrollView and isCurrentMonth. setData copies the list, recomputes
 * maxValue, rebuilds three axis labels in the given layout, requests a new layout and posts the
 * scroll. onDraw then reads only the copied data and maxValue.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * One bar per day of a month: "x_position" is the day and "value" its count. The y axis labels
 * (top, middle, zero) go into a layout beside the scroller; in the current month the scroller
 * moves to today's bar, otherwise to the first day.
 */
public class MonthlyStatisticsHistogramView extends View {

    /**
     * Horizontal space per bar in dp; bar i is centred at i + 0.5 steps.
     */
    public static final int BAR_STEP_DP = 24;
    public static final int BAR_WIDTH_DP = 10;
    /**
     * Height kept free at the bottom for the day numbers; bars stand on the top of this band.
     */
    public static final int LABEL_HEIGHT_DP = 18;

    /**
     * Each map must hold Integer values under "value" and "x_position", or the casts in setData
     * and onDraw throw.
     */
    public final List<HashMap<String, Object>> data = new ArrayList<>();
    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public MSHorizontalScrollView scrollView;
    public boolean isCurrentMonth;
    public int maxValue;

    public MonthlyStatisticsHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFF999999);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(10));
    }

    public void setScrollView(MSHorizontalScrollView scrollView, boolean isCurrentMonth) {
        this.scrollView = scrollView;
        this.isCurrentMonth = isCurrentMonth;
    }

    public void setData(List<HashMap<String, Object>> dataList, LinearLayout yAxisTextLayout, LinearLayout yAxisParent) {
        data.clear();
        data.addAll(dataList);
        maxValue = 0;
        for (HashMap<String, Object> day : data) {
            // maxValue starts at 0, so an empty list or all-zero counts leave it at 0 and every
            // label reads 0.
            maxValue = Math.max(maxValue, (Integer) day.get("value"));
        }
        yAxisTextLayout.removeAllViews();
        int[] gravities = {Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM};
        // Integer division: a top of 7 gives a middle label of 3.
        int[] labels = {maxValue, maxValue / 2, 0};
        for (int i = 0; i < labels.length; i++) {
            TextView label = new TextView(getContext());
            label.setText(String.valueOf(labels[i]));
            label.setTextSize(10);
            label.setGravity(gravities[i] | Gravity.END);
            // Zero height with weight 1 gives each label an equal third of the layout, so top,
            // centre and bottom gravity line the labels up with the chart's top, middle and base.
            yAxisTextLayout.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
        }
        yAxisParent.requestLayout();
        // The measured width depends on data.size(), so the view needs a new layout and not only a
        // redraw.
        requestLayout();
        invalidate();
        if (scrollView != null) {
            int day = isCurrentMonth ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH) : 1;
            // Posting waits until the scroller has a width. The scroll puts the start of the day's
            // slot at the scroller's middle: day 15 with a 48 px step and a 720 px width scrolls
            // to 14*48-360 = 312, and Math.max keeps early days at 0.
            scrollView.post(() -> scrollView.scrollTo(Math.max(0, (day - 1) * dp(BAR_STEP_DP) - scrollView.getWidth() / 2), 0));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no data the view still measures one step wide, never zero.
        int width = Math.max(data.size(), 1) * dp(BAR_STEP_DP);
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        float chartHeight = getHeight() - dp(LABEL_HEIGHT_DP);
        for (int i = 0; i < data.size(); i++) {
            int day = (Integer) data.get(i).get("x_position");
            int value = (Integer) data.get(i).get("value");
            float center = i * dp(BAR_STEP_DP) + dp(BAR_STEP_DP) / 2f;
            // A zero maxValue gives every bar zero height and avoids dividing by zero; a value of
            // 5 against a max of 10 on a 200 px chart puts the top at 100.
            float top = maxValue == 0 ? chartHeight : chartHeight * (1 - value / (float) maxValue);
            // Only the current month highlights a bar, and the day is matched through
            // "x_position", not the list index.
            barPaint.setColor(isCurrentMonth && day == today ? 0xFFF5A623 : 0xFF0099FF);
            canvas.drawRect(center - dp(BAR_WIDTH_DP) / 2f, top, center + dp(BAR_WIDTH_DP) / 2f, chartHeight, barPaint);
            // The day number's baseline sits 4 dp above the bottom, inside the LABEL_HEIGHT_DP
            // band.
            canvas.drawText(String.valueOf(day), center, getHeight() - dp(4), textPaint);
        }
    }

    private int dp(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 4 dp at density 2.625 is 10.5,
        // which gives 11.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
