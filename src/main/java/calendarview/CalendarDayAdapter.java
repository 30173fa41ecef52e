/*
 * Adapts the calendar library's CalendarAdapter to the app's own method names. Each library hook
 * forwards its arguments unchanged to one abstract method, so a subclass implements createView and
 * the four bind methods and leaves the hooks alone. The library gets a cell view through
 * getCalendarItemView, then binds it by the kind of day it shows.
 */
package calendarview;

import android.content.Context;
import android.view.View;

import com.necer.painter.CalendarAdapter;

import org.joda.time.LocalDate;

import java.util.List;

/**
 * The calendar's day cells under the app's names: a checked (current month or week) day, an
 * inactive day out of range, a day of another month, and today.
 */
public abstract class CalendarDayAdapter extends CalendarAdapter {

    public abstract View createView(Context context);

    public abstract void bindCheckedDay(View view, LocalDate date, List<LocalDate> selectedDateList);

    public abstract void bindInactiveDay(View view, LocalDate date);

    public abstract void bindOtherMonthDay(View view, LocalDate date, List<LocalDate> selectList);

    public abstract void bindTodayDay(View view, LocalDate date, List<LocalDate> selectedDateList);

    @Override
    public View getCalendarItemView(Context context) {
        return createView(context);
    }

    @Override
    public void onBindToadyView(View calendarItemView, LocalDate localDate, List<LocalDate> checkedDates) {
        bindTodayDay(calendarItemView, localDate, checkedDates);
    }

    @Override
    public void onBindCurrentMonthOrWeekView(View calendarItemView, LocalDate localDate, List<LocalDate> checkedDates) {
        bindCheckedDay(calendarItemView, localDate, checkedDates);
    }

    /**
     * Days of the neighbouring months that fill the grid go to bindOtherMonthDay with the same
     * checked-date list.
     */
    @Override
    public void onBindLastOrNextMonthView(View calendarItemView, LocalDate localDate, List<LocalDate> checkedDates) {
        bindOtherMonthDay(calendarItemView, localDate, checkedDates);
    }

    /**
     * The disabled hook carries no checked dates, so bindInactiveDay takes only the view and the
     * date.
     */
    @Override
    public void onBindDisableDateView(View calendarItemView, LocalDate localDate) {
        bindInactiveDay(calendarItemView, localDate);
    }
}
