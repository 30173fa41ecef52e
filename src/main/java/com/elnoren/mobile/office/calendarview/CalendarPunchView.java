/*
 * Marks days of a calendar from a list of schemes keyed by date text, drawing a small coloured dot
 * under each marked day, and reports selection changes to one listener. The list can be replaced
 * whole, for one month, or together with a selected day, and each change calls refresh so the
 * cells are decorated again. Keys must take the form year-MM-dd, with the year unpadded and month
 * and day as two digits, because both the month prefix and the day key are built that way.
 */
package com.elnoren.mobile.office.calendarview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The calendar of a user's punch records: each day with a punch result gets a dot in its colour,
 * and the listener hears of month changes and tapped days.
 */
public class CalendarPunchView extends BaseCalendarView {

    public final List<CalendarModel.SchemeModel> schemes = new ArrayList<>();
    public OnCalendarChangeListener listener;

    public CalendarPunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public void setOnCalendarChangeListener(OnCalendarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all marks.
     */
    public void setSchemeList(List<CalendarModel.SchemeModel> schemeList) {
        schemes.clear();
        if (schemeList != null) {
            schemes.addAll(schemeList);
        }
        refresh();
    }

    /**
     * Replaces the marks of one month (1-based).
     */
    public void setMonthScheme(int year, int month, List<CalendarModel.SchemeModel> schemeList) {
        // Year 5, month 3 gives the prefix "5-03-", which matches the keys of that month's days;
        // "15-03-" keys do not start with it.
        String prefix = String.format(Locale.US, "%d-%02d-", year, month);
        for (Iterator<CalendarModel.SchemeModel> it = schemes.iterator(); it.hasNext(); ) {
            if (it.next().getKey().startsWith(prefix)) {
                it.remove();
            }
        }
        if (schemeList != null) {
            schemes.addAll(schemeList);
        }
        refresh();
    }

    /**
     * Selects a day and shows its month with these marks.
     */
    public void selectDay(int year, int month, int day, List<CalendarModel.SchemeModel> schemeList) {
        // Sets both the shown month and the selected day before setSchemeList, whose refresh then
        // draws that month.
        this.year = selectedYear = year;
        this.month = selectedMonth = month;
        selectedDay = day;
        setSchemeList(schemeList);
    }

    @Override
    protected void decorateDay(TextView cell, int year, int month, int day) {
        String key = String.format(Locale.US, "%d-%02d-%02d", year, month, day);
        for (CalendarModel.SchemeModel scheme : schemes) {
            // When several marking schemes share a key, each replaces the previous dot, so the
            // last one in the list shows.
            if (scheme.isSignSymbol() && key.equals(scheme.getKey())) {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(scheme.getSignSymbolColor());
                // Converts 4 dp to pixels, rounded: density 2.0 gives 8.5, cut to 8; density 1.5
                // gives 6.5, cut to 6.
                int size = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
                dot.setSize(size, size);
                cell.setCompoundDrawablesWithIntrinsicBounds(null, null, null, dot);
            }
        }
    }

    @Override
    protected void onDateChanged(boolean isClick) {
        if (listener == null) {
            return;
        }
        Calendar today = Calendar.getInstance();
        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(getSelectDate());
        // Day of year never passes 366, so scaling the year by 400 keeps any later year above
        // every day of an earlier one: year 5 day 366 gives 2366, year 6 day 1 gives 2401.
        boolean isBefore = selected.get(Calendar.YEAR) * 400 + selected.get(Calendar.DAY_OF_YEAR)
                < today.get(Calendar.YEAR) * 400 + today.get(Calendar.DAY_OF_YEAR);
        // isClickBefore is true only for a tap on a day before today; a change with no tap always
        // sends false.
        listener.onCalendarChange(selectedYear, selectedMonth, selectedDay, getMaxDay(selectedYear, selectedMonth), isClick, isClick && isBefore);
    }

    public interface OnCalendarChangeListener {
        /**
         * @param month         1-based
         * @param isClick       a day was tapped
         * @param isClickBefore the tapped day lies before today
         */
        void onCalendarChange(int year, int month, int day, int maxDay, boolean isClick, boolean isClickBefore);
    }
}
