/*
 * Builds a calendar grid out of plain LinearLayouts and TextViews, and rebuilds every day cell on
 * each refresh(). The shown month (year, month) and the selection (selectedYear, selectedMonth,
 * selectedDay) are public fields. select, moveMonth and a tapped cell change them, call refresh()
 * and then onDateChanged. Each drawn day goes through bindDay, which paints the selection or today
 * and then hands the cell to decorateDay, so subclass marks come last. The constructor only sets
 * today as both shown and selected, and it never draws.
 */
package com.elnoren.mobile.office.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month calendar: a row with the previous arrow, "yyyy-MM" and the next arrow, the weekday
 * names, then the days of the shown month, one row a week (only the selected day's week in
 * {@link MODEL#WEEK}). One day is selected. Months are 1-based here. A subclass marks the days
 * and calls refresh() once it is constructed.
 */
public abstract class BaseCalendarView extends LinearLayout {

    public enum MODEL {MONTH, WEEK}

    public MODEL model = MODEL.MONTH;
    public int year, month;
    public int selectedYear, selectedMonth, selectedDay;
    /**
     * These are the bounds moveMonth checks, with 1-based months. refresh never reads them, and
     * setDate or select may show a month outside them.
     */
    public int minYear = 1970, minMonth = 1, maxYear = 9999, maxMonth = 12;
    public final TextView titleView;
    public final TextView preView;
    public final TextView nextView;
    public final LinearLayout weeksLayout;

    public BaseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        preView = cell("<");
        titleView = cell("");
        nextView = cell(">");
        header.addView(preView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(nextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header);
        LinearLayout weekdays = new LinearLayout(context);
        // getShortWeekdays is indexed by the Calendar constants. The loop from SUNDAY (1) to
        // SATURDAY (7) skips the unused slot 0 and puts Sunday first, which matches the offset
        // refresh computes.
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            weekdays.addView(cell(names[i]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekdays);
        weeksLayout = new LinearLayout(context);
        weeksLayout.setOrientation(VERTICAL);
        // Height 0 with weight 1 lets the week rows take all the height that the header rows
        // leave.
        addView(weeksLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        preView.setOnClickListener(v -> moveMonth(-1));
        nextView.setOnClickListener(v -> moveMonth(1));
        Calendar today = Calendar.getInstance();
        year = selectedYear = today.get(Calendar.YEAR);
        month = selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setModel(MODEL model) {
        this.model = model;
        refresh();
    }

    /**
     * Limits the months the arrows reach, from minYear-minMonth to maxYear-maxMonth.
     */
    public void setRange(int minYear, int minMonth, int maxYear, int maxMonth) {
        this.minYear = minYear;
        this.minMonth = minMonth;
        this.maxYear = maxYear;
        this.maxMonth = maxMonth;
        refresh();
    }

    /**
     * Shows and selects the day of time.
     */
    public void setDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        showDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void scrollToToday() {
        setDate(System.currentTimeMillis());
    }

    /**
     * The selected day at 00:00.
     */
    public long getSelectDate() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so the result is midnight of the selected day in
        // the default time zone.
        calendar.clear();
        calendar.set(selectedYear, selectedMonth - 1, selectedDay);
        return calendar.getTimeInMillis();
    }

    public int getMaxDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Shows the month of the given day and selects it without calling onDateChanged. showDay adds
     * that call.
     */
    public final void select(int year, int month, int day) {
        this.year = selectedYear = year;
        this.month = selectedMonth = month;
        selectedDay = day;
        refresh();
    }

    /**
     * Selects a day without a tap, telling subclasses.
     */
    public void showDay(int year, int month, int day) {
        select(year, month, day);
        onDateChanged(false);
    }

    public final void moveMonth(int offset) {
        // Counts months from year 0 so the offset can cross a year. For example, 2024-01 with -1
        // is 24287, which gives year 2023 and month 24287 % 12 + 1 = 12.
        int index = year * 12 + month - 1 + offset;
        // A target before the min month or after the max month is ignored, with no change and no
        // callback.
        if (index < minYear * 12 + minMonth - 1 || index > maxYear * 12 + maxMonth - 1) {
            return;
        }
        year = index / 12;
        month = index % 12 + 1;
        selectedYear = year;
        selectedMonth = month;
        // Keeps the day inside the new month: the 31st moved to 2024-02 becomes the 29th.
        selectedDay = Math.min(selectedDay, getMaxDay(year, month));
        refresh();
        onDateChanged(false);
    }

    /**
     * Called after the selected day or the shown month changed; isClick when a day was tapped.
     */
    protected void onDateChanged(boolean isClick) {
    }

    /**
     * Marks a day's cell.
     */
    protected abstract void decorateDay(TextView cell, int year, int month, int day);

    public final void refresh() {
        titleView.setText(String.format(Locale.US, "%d-%02d", year, month));
        weeksLayout.removeAllViews();
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        // Number of blank cells before day 1 in a Sunday-first row, from 0 to 6.
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int maxDay = getMaxDay(year, month);
        // Row that holds the selected day. With the 1st on a Wednesday (offset 3), day 10 is in
        // row (10 + 3 - 1) / 7 = 1.
        int selectedWeek = (selectedDay + offset - 1) / 7;
        // Rows needed, rounded up: 31 days with offset 3 need (31 + 3 + 6) / 7 = 5 rows.
        int weeks = (maxDay + offset + 6) / 7;
        for (int week = 0; week < weeks; week++) {
            // In WEEK only that one row is built, and its weight of 1 makes it fill the whole grid
            // height.
            if (model == MODEL.WEEK && week != selectedWeek) {
                continue;
            }
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                // Cells before the 1st or after the last day stay blank and get no click handler.
                // In the example above, row 1, column 0 is 7 + 0 - 3 + 1 = day 5.
                int day = week * 7 + i - offset + 1;
                TextView cell = cell(day >= 1 && day <= maxDay ? String.valueOf(day) : "");
                if (day >= 1 && day <= maxDay) {
                    bindDay(cell, day);
                }
                row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            weeksLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private void bindDay(TextView cell, int day) {
        Calendar today = Calendar.getInstance();
        boolean isToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month
                && today.get(Calendar.DAY_OF_MONTH) == day;
        // The selected circle wins over today's colour, and decorateDay still runs afterwards on
        // either cell.
        if (day == selectedDay) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFF0099FF);
            cell.setBackground(circle);
            cell.setTextColor(Color.WHITE);
        } else if (isToday) {
            cell.setTextColor(0xFF0099FF);
        }
        decorateDay(cell, year, month, day);
        // year and month are read from the fields at tap time. The whole grid is rebuilt before
        // onDateChanged(true), so listeners already see the new cells.
        cell.setOnClickListener(v -> {
            selectedYear = year;
            selectedMonth = month;
            selectedDay = day;
            refresh();
            onDateChanged(true);
        });
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        return cell;
    }
}
