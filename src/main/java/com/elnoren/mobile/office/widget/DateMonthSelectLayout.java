/*
 * Wraps a calendar from com.necer that can switch between a one-week strip and a full month, with
 * a header showing the year, the selected month and day, a "today" shortcut and a mode icon.
 * Changes reported by the calendar go through onCalendarChanged. On initialization it jumps to
 * today and collapses to week height. On a click it stores the date, updates the header and
 * notifies dateSelectListener. The mode icon switches the calendar state and resizes it through
 * the LayoutParams object captured in initCalendar. resetToToday repeats the click path for the
 * current moment, so the header, the today button and the listener stay in step.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.utils.DateUtils;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.EmuiCalendar;
import com.necer.enumeration.CalendarState;
import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

import calendarview.CalendarDayAdapter;

public class DateMonthSelectLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Start bound for setDateInterval in year-month-day form; the end bound comes from
     * DateUtils.getCalendarEndDate.
     */
    public static final String DEFAULT_START_DATE = "2015-01-01";

    public EmuiCalendar calendar;
    public TextView yearText;
    public TextView dateText;
    public TextView chooseTodayText;
    public AppCompatImageView calendarModelIcon;
    /**
     * The calendar's own LayoutParams, captured once in initCalendar; expandCalendar and
     * collapseCalendar change its height and apply it again.
     */
    public LinearLayout.LayoutParams calendarLayoutParams;

    /**
     * Holds the construction time until a calendar click or resetToToday replaces it;
     * initialization does not touch it.
     */
    public Date selectDate;
    /**
     * May be null; every notification checks it first.
     */
    public DateMonthSelectListener dateSelectListener;

    public DateMonthSelectLayout(Context context) {
        this(context, null);
    }

    public DateMonthSelectLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so initView runs exactly once whichever constructor the
     * inflater picks.
     */
    public DateMonthSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Goes through resetToToday rather than only moving the calendar, so the header and the
     * listener also see the new date.
     */
    private void onChooseTodayClick(View view) {
        // 点击选择今日
        resetToToday();
    }

    /**
     * EmuiCalendar的选择日期改变listener
     * DateChangeBehavior.INITIALIZE，表示初始化时回调
     * DateChangeBehavior.CLICK，表示点击了某个日期
     */
    private void onCalendarChanged(BaseCalendar baseCalendar, int year, int month, LocalDate localDate,
                                         DateChangeBehavior dateChangeBehavior) {
        // 初始化时回调
        if (dateChangeBehavior == DateChangeBehavior.INITIALIZE) {
            // 初始化时默认选中今日
            calendar.toToday();
            // 隐藏 今日选择按钮
            chooseTodayText.setVisibility(View.GONE);
            // 设置年份
            yearText.setText(String.format(getContext().getResources().getString(R.string.ds_year), year));

            // 设置日期
            BaseCalendar baseCalendarView = calendar.weekCalendar;
            // When weekCalendar is null the date text keeps whatever the inflated layout gave it;
            // otherwise it shows the week calendar's initialize date rather than localDate.
            if (baseCalendarView != null) {
                dateText.setText(formatDate(baseCalendarView.getInitializeDate().toDate()));
            }
            // 折叠日历
            collapseCalendar();
            // Returning here keeps initialization out of the click branch, so the listener is not
            // called and selectDate keeps its construction-time value.
            return;
        }

        // 点击日期时回调
        if (dateChangeBehavior == DateChangeBehavior.CLICK) {
            // 设置年份
            yearText.setText(String.format(getContext().getResources().getString(R.string.ds_year), year));
            // A click that delivers a null date changes only the year text.
            if (localDate != null) {
                // LocalDate.toDate gives midnight of that day in the default time zone, so the
                // stored Date carries no time of day.
                selectDate = localDate.toDate();

                // 切换今日按钮的显示与隐藏
                updateTodayButtonVisibility(selectDate);
                // 设置日期
                dateText.setText(formatDate(localDate.toDate()));

                if (dateSelectListener != null) {
                    dateSelectListener.onDateSelected(selectDate);
                }
            }
        }
    }

    /**
     * Unlike a click, this stores new Date(), which includes the current time of day. The year is
     * read through a Calendar in the default zone, and the listener is notified even when today
     * was already selected.
     */
    public final void resetToToday() {
        // 默认选中今日
        calendar.toToday();

        selectDate = new Date();
        // 设置日期
        dateText.setText(formatDate(selectDate));

        // 隐藏 今日选择按钮
        chooseTodayText.setVisibility(View.GONE);

        // 设置年份
        Calendar selected = Calendar.getInstance();
        selected.setTime(selectDate);
        yearText.setText(String.format(getContext().getResources().getString(R.string.ds_year), selected.get(Calendar.YEAR)));

        if (dateSelectListener != null) {
            dateSelectListener.onDateSelected(selectDate);
        }
    }

    /**
     * Zero-padded month and day with the 月 and 日 characters, so the fifth day of the third month
     * gives "03月05日". A new formatter is built on every call.
     */
    public final String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * The layout must be inflated before any findViewById. VERTICAL orientation stacks the header
     * above the calendar.
     */
    public final void initView() {
        inflate(getContext(), R.layout.item_date_calendar_select, this);
        setOrientation(VERTICAL);

        calendarModelIcon = findViewById(R.id.calenderModelIv);
        yearText = findViewById(R.id.yearTv);
        dateText = findViewById(R.id.dateTv);

        // Gives getSelectDate a value before any calendar callback arrives.
        selectDate = new Date();
        initCalendar();

        chooseTodayText = findViewById(R.id.chooseTodayTv);
        chooseTodayText.setOnClickListener(this::onChooseTodayClick);

        calendarModelIcon.setOnClickListener(this);
    }

    /**
     * The calendar is configured before the listener is attached. SINGLE_DEFAULT_UNCHECKED leaves
     * no date checked until a click or toToday. With gestures off, the mode icon in onClick is the
     * only way to switch between week and month.
     */
    public final void initCalendar() {
        calendar = findViewById(R.id.emuiCalendar);

        // The cast throws ClassCastException unless the calendar's parent in the layout produces
        // LinearLayout.LayoutParams.
        calendarLayoutParams = (LinearLayout.LayoutParams) calendar.getLayoutParams();

        calendar.setCalendarAdapter(new DayViewAdapter());
        // 设置日历的开始日期和结束日期
        calendar.setDateInterval(DEFAULT_START_DATE, DateUtils.getCalendarEndDate());
        // 禁用默认的手势滑动
        calendar.setGestureMoveEnable(false);
        // 设置单选模式，默认不选中
        calendar.setCheckMode(CheckModel.SINGLE_DEFAULT_UNCHECKED);

        calendar.setOnCalendarChangedListener(this::onCalendarChanged);
    }

    public Date getSelectDate() {
        return selectDate;
    }

    /**
     * Only resizes the view and flips the icon; onClick pairs it with calendar.toMonth so the
     * state and the height agree.
     */
    public final void expandCalendar() {
        // 展开日历
        if (calendarLayoutParams != null) {
            calendarLayoutParams.height = calendar.monthHeight;
            calendar.setLayoutParams(calendarLayoutParams);
        }

        calendarModelIcon.setImageResource(R.mipmap.ds_icon_up);
    }

    /**
     * The counterpart of expandCalendar: week height and the down icon; used after toWeek and on
     * initialization.
     */
    public final void collapseCalendar() {
        // 折叠日历
        if (calendarLayoutParams != null) {
            calendarLayoutParams.height = calendar.weekHeight;
            calendar.setLayoutParams(calendarLayoutParams);
        }

        calendarModelIcon.setImageResource(R.mipmap.ds_icon_down);
    }

    /**
     * 切换今日按钮的显示与隐藏
     */
    public final void updateTodayButtonVisibility(Date date) {
        // Compares only the year, month and day fields in the default zone, so a date at midnight
        // and "now" in the afternoon of the same day count as equal and hide the button.
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        Calendar selected = Calendar.getInstance();
        selected.setTime(date);

        int year1 = today.get(Calendar.YEAR);
        int month1 = today.get(Calendar.MONTH);
        int day1 = today.get(Calendar.DATE);

        int year2 = selected.get(Calendar.YEAR);
        int month2 = selected.get(Calendar.MONTH);
        int day2 = selected.get(Calendar.DATE);

        if (year1 == year2 && month1 == month2 && day1 == day2) {
            chooseTodayText.setVisibility(View.GONE);
        } else {
            chooseTodayText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // 切换日历的周/月模式
        if (view == calendarModelIcon) {
            // Any state other than WEEK is treated as month, so the toggle always leads back to
            // week.
            if (calendar.getCalendarState() == CalendarState.WEEK) {
                calendar.toMonth();
                expandCalendar();
            } else {
                calendar.toWeek();
                collapseCalendar();
            }
        }
    }

    public void setDateSelectListener(DateMonthSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    /**
     * Called with the chosen Date after a calendar click or resetToToday, never on initialization.
     */
    public interface DateMonthSelectListener {
        void onDateSelected(Date selectedDate);
    }

    /**
     * Stateless day renderer. Each bind method looks up itemLayout and itemTv in the
     * item_ds_calendar view, writes the day of month, and picks the text color and background from
     * membership in the selected list.
     */
    public static class DayViewAdapter extends CalendarDayAdapter {
        @Override
        public View createView(Context context) {
            // Inflated with no parent, so the root's layout_ attributes are not applied here.
            return LayoutInflater.from(context).inflate(R.layout.item_ds_calendar, null);
        }

        // 当前月的日期
        @Override
        public void bindCheckedDay(View view, LocalDate date, List<LocalDate> selectedDateList) {
            View itemLayout = view.findViewById(R.id.itemLayout);
            TextView itemTv = view.findViewById(R.id.itemTv);
            itemTv.setTextColor(Color.BLACK);
            itemTv.setText(String.valueOf(date.getDayOfMonth()));
            // contains uses LocalDate equality, so a day matches by calendar date alone.
            if (selectedDateList.contains(date)) {
                //已经选中的
                itemTv.setTextColor(Color.WHITE);
                itemLayout.setBackgroundResource(R.drawable.bg_calendar_checked_today);
            } else {
                // 未选中的日期
                itemTv.setTextColor(Color.BLACK);
                itemLayout.setBackgroundResource(R.drawable.bg_unchecked);
            }
        }

        // 不可选的日期
        @Override
        public void bindInactiveDay(View view, LocalDate date) {
            View itemLayout = view.findViewById(R.id.itemLayout);
            TextView itemTv = view.findViewById(R.id.itemTv);
            itemTv.setText(String.valueOf(date.getDayOfMonth()));
            // 设置不可点击状态的显示方式
            itemTv.setTextColor(Color.parseColor("#898989"));
            itemLayout.setBackgroundResource(R.drawable.bg_unchecked);
        }

        // 非当前月日期
        @Override
        public void bindOtherMonthDay(View view, LocalDate date, List<LocalDate> selectList) {
            View itemLayout = view.findViewById(R.id.itemLayout);
            TextView itemTv = view.findViewById(R.id.itemTv);
            itemTv.setText(String.valueOf(date.getDayOfMonth()));
            // Days outside the current month can still be selected and then get their own checked
            // background.
            if (selectList.contains(date)) {
                itemTv.setTextColor(Color.WHITE);
                itemLayout.setBackgroundResource(R.drawable.bg_calendar_checked_not_current_month_day);
            } else {
                itemTv.setTextColor(Color.GRAY);
                itemLayout.setBackgroundResource(R.drawable.bg_unchecked);
            }
        }

        // 今日
        @Override
        public void bindTodayDay(View view, LocalDate date, List<LocalDate> selectedDateList) {
            View itemLayout = view.findViewById(R.id.itemLayout);
            TextView itemTv = view.findViewById(R.id.itemTv);
            itemTv.setText(String.valueOf(date.getDayOfMonth()));
            // Today keeps a distinct blue-on-outline look when unselected and shares the
            // checked-today background when selected.
            if (selectedDateList.contains(date)) {
                itemTv.setTextColor(Color.WHITE);
                itemLayout.setBackgroundResource(R.drawable.bg_calendar_checked_today);
            } else {
                itemTv.setTextColor(view.getContext().getResources().getColor(R.color.ds_color_base_blue));
                itemLayout.setBackgroundResource(R.drawable.bg_calendar_unchecked_today);
            }
        }
    }
}
