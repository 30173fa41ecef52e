/*
 * Stand-in for the NCalendar library (com.necer, not served by any registry): a plain day grid
 * with no swiping. Its height picks week (one row) or month (six rows); a click checks a day in
 * the date interval, and a day of another month moves the grid there.
 */
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.necer.enumeration.CalendarState;
import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.CalendarAdapter;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * A week or month calendar, weeks starting on Sunday.
 */
public class EmuiCalendar extends FrameLayout {

    public final BaseCalendar weekCalendar = new BaseCalendar();
    public final BaseCalendar monthCalendar = new BaseCalendar();
    public final int rowHeight;
    public final int weekHeight;
    public final int monthHeight;
    public final LinearLayout grid;
    public final List<LocalDate> checkedDates = new ArrayList<>();
    public CalendarState calendarState = CalendarState.MONTH;
    public CheckModel checkModel = CheckModel.SINGLE_DEFAULT_UNCHECKED;
    public CalendarAdapter calendarAdapter;
    public OnCalendarChangedListener onCalendarChangedListener;
    public LocalDate startDate = new LocalDate(1901, 1, 1);
    public LocalDate endDate = new LocalDate(2099, 12, 31);
    public LocalDate pivotDate = new LocalDate();

    public EmuiCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) (50 * getResources().getDisplayMetrics().density);
        weekHeight = rowHeight;
        monthHeight = rowHeight * 6;
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        addView(grid);
    }

    public void setCalendarAdapter(CalendarAdapter calendarAdapter) {
        this.calendarAdapter = calendarAdapter;
        refresh();
    }

    /**
     * Days before start or after end ("yyyy-MM-dd") show disabled and cannot be checked.
     */
    public void setDateInterval(String start, String end) {
        startDate = LocalDate.parse(start);
        endDate = LocalDate.parse(end);
        refresh();
    }

    /**
     * This grid has no swiping, so there is nothing to turn off.
     */
    public void setGestureMoveEnable(boolean enable) {
    }

    /**
     * The mode is stored here but never read, so a click always replaces the single checked day;
     * in NCalendar the check mode decides how clicks check days.
     */
    public void setCheckMode(CheckModel checkModel) {
        this.checkModel = checkModel;
    }

    /**
     * The listener hears of the first showing once the calendar is on screen.
     */
    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        onCalendarChangedListener = listener;
        post(() -> notifyChanged(DateChangeBehavior.INITIALIZE));
    }

    public void toToday() {
        check(new LocalDate(), DateChangeBehavior.API);
    }

    public void toWeek() {
        setCalendarState(CalendarState.WEEK);
    }

    public void toMonth() {
        setCalendarState(CalendarState.MONTH);
    }

    public CalendarState getCalendarState() {
        return calendarState;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        CalendarState state = h < monthHeight ? CalendarState.WEEK : CalendarState.MONTH;
        if (state != calendarState) {
            post(() -> setCalendarState(state));
        }
    }

    private void setCalendarState(CalendarState state) {
        calendarState = state;
        refresh();
    }

    private void check(LocalDate date, DateChangeBehavior behavior) {
        if (date.isBefore(startDate) || date.isAfter(endDate)) {
            return;
        }
        checkedDates.clear();
        checkedDates.add(date);
        pivotDate = date;
        refresh();
        notifyChanged(behavior);
    }

    private void notifyChanged(DateChangeBehavior behavior) {
        if (onCalendarChangedListener != null) {
            LocalDate checked = checkedDates.isEmpty() ? null : checkedDates.get(0);
            onCalendarChangedListener.onCalendarChange(calendarState == CalendarState.WEEK ? weekCalendar : monthCalendar,
                    pivotDate.getYear(), pivotDate.getMonthOfYear(), checked, behavior);
        }
    }

    private void refresh() {
        grid.removeAllViews();
        if (calendarAdapter == null) {
            return;
        }
        boolean week = calendarState == CalendarState.WEEK;
        LocalDate from = week ? pivotDate : pivotDate.withDayOfMonth(1);
        from = from.minusDays(from.getDayOfWeek() % 7);
        LocalDate today = new LocalDate();
        for (int row = 0; row < (week ? 1 : 6); row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            for (int column = 0; column < 7; column++) {
                LocalDate day = from.plusDays(row * 7 + column);
                View cell = calendarAdapter.getCalendarItemView(getContext());
                if (day.isBefore(startDate) || day.isAfter(endDate)) {
                    calendarAdapter.onBindDisableDateView(cell, day);
                } else if (day.equals(today)) {
                    calendarAdapter.onBindToadyView(cell, day, checkedDates);
                } else if (week || day.getMonthOfYear() == pivotDate.getMonthOfYear()) {
                    calendarAdapter.onBindCurrentMonthOrWeekView(cell, day, checkedDates);
                } else {
                    calendarAdapter.onBindLastOrNextMonthView(cell, day, checkedDates);
                }
                cell.setOnClickListener(v -> check(day, DateChangeBehavior.CLICK));
                rowLayout.addView(cell, new LinearLayout.LayoutParams(0, rowHeight, 1));
            }
            grid.addView(rowLayout);
        }
    }
}
