/*
 * Lets the user pick a schedule's date, an optional time of day and an optional reminder lead
 * time, then reports them as epoch milliseconds through TimeInfoListener. initView builds the
 * views in onCreate and preloads state from the given ScheduleInfo. The date arrives from the
 * calendar's selection listener, the time from a ScheduleTimePickerDialog through onTimeOk, and
 * the lead time from a ScheduleRemindDialog through onRemindSelected. These callbacks share the
 * hour, minute, second, hasTimeSet, remindEnabled and remindDuration fields, which onClick
 * combines when OK is tapped. A stored time of exactly 00:00:00 is read as no time set, and a lead
 * time of -1 as no reminder.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.mobile.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Calendar;
import java.util.Date;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

/**
 * Acts as its own listener for the calendar, its buttons and both child dialogs, so every callback
 * writes into the same fields.
 */
public class ScheduleCalendarDialog extends Dialog implements
        OnDateSelectedListener, OnMonthChangedListener,
        android.view.View.OnClickListener,
        ScheduleRemindDialog.RemindSelectedListener,
        ScheduleTimePickerDialog.HappenTimeOkListener {

    public Context context;
    public MaterialCalendarView calendarView;
    public TextView cancelView;
    public TextView okView;
    public TextView timeTextView;
    public TextView remindTextView;
    public TextView clearTimeView;
    public LinearLayout timeLayout;
    public LinearLayout remindLayout;
    public TextView titleView;
    public ImageView timeFlagIcon;
    public ImageView remindFlagIcon;

    public TimeInfoListener timeInfoListener;

    /**
     * Date chosen in the calendar. When it is null, OK reports zeros and the time button refuses
     * to open.
     */
    public CalendarDay selectedDay;
    public ScheduleInfo scheduleInfo;

    /**
     * True only after a time was picked or loaded; the reminder button requires it.
     */
    public boolean hasTimeSet = false;
    /**
     * Time of day merged with selectedDay when OK is tapped. onTimeOk sets second to 1 so the
     * result is never read back as the all-zero date-only time.
     */
    public int hour = 0, minute = 0, second = 0;
    /**
     * Reminder lead time in milliseconds before the happen time; -1 means no reminder and 0 means
     * at the happen time.
     */
    public long remindDuration = 0;
    /**
     * When false, OK reports a reminder time of 0 whatever remindDuration holds.
     */
    public boolean remindEnabled = false;

    public interface TimeInfoListener {
        /**
         * happenTime and remindTime are epoch milliseconds. All three values are 0 or false when
         * no date was chosen.
         */
        void onTimeInfoChanged(long happenTime, boolean remindEnabled, long remindTime);
    }

    public ScheduleCalendarDialog(@NonNull Context context, ScheduleInfo scheduleInfo) {
        this(context, R.style.schedule_common_dialog_style, scheduleInfo);
    }

    public ScheduleCalendarDialog(@NonNull Context context, @StyleRes int themeResId, ScheduleInfo scheduleInfo) {
        super(context, themeResId);
        this.context = context;
        this.scheduleInfo = scheduleInfo;
    }

    /**
     * The views exist only after this runs, which Dialog does on the first show, so reset and
     * updateRemindText must not be called before then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Stores the date even when selected is false, so a deselection does not clear selectedDay.
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        selectedDay = date;
    }


    /**
     * Called by the time picker. Picking a time also switches the reminder on with a zero lead
     * time.
     */
    @Override
    public void onTimeOk(int hour, int minute) {
        hasTimeSet = true;

        this.hour = hour;
        this.minute = minute;

        // A nonzero second keeps a picked midnight (00:00) from matching the all-zero checks in
        // initView and in the time button handler, which would otherwise treat it as no time.
        second = 1;
        timeTextView.setText(formatTwoDigits(hour) + "" + formatTwoDigits(minute));
        timeFlagIcon.setImageResource(R.drawable.schedule_calendar_happen_icon_checked);
        timeTextView.setTextColor(Color.parseColor(""));

        // Resets the reminder text to on time. remindEnabled is set afterwards because
        // updateRemindText does not touch it.
        updateRemindText(0L);
        remindEnabled = true;
    }

    /**
     * Pads single digits with a leading zero, e.g. 7 becomes "07" while 12 stays "12".
     */
    public String formatTwoDigits(int number) {
        if (number < 10) {
            return "0" + number;
        } else {
            return number + "";
        }
    }


    /**
     * Called by the reminder dialog. duringTime is a lead time in milliseconds and is stored
     * through updateRemindText.
     */
    @Override
    public void onRemindSelected(boolean isSelected, long duringTime) {
        remindEnabled = isSelected;
        updateRemindText(duringTime);
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // Shows the year of the visible month followed by its month number plus one.
        titleView.setText(date.getYear() + "" + (date.getMonth() + 1) + "");
    }

    /**
     * Disables every day before today, so past dates cannot be selected, and recolors their text.
     */
    public class PastDayDecorator implements DayViewDecorator {

        public final int color;

        public PastDayDecorator(int color) {
            this.color = color;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return day.isBefore(CalendarDay.today());
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
            view.addSpan(new ForegroundColorSpan(Color.parseColor("")));
        }
    }

    /**
     * Marks only today, with a dot of radius 6.
     */
    public class TodayDecorator implements DayViewDecorator {

        public final int color;

        public TodayDecorator(int color) {
            this.color = color;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return day.equals(CalendarDay.today());
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new DotSpan(6.0F, Color.parseColor("")));
        }
    }


    /**
     * Puts the date, time and reminder back to their prompts. It also zeroes the happen time on
     * the shared ScheduleInfo, so a later open of the time picker no longer presets the old time.
     */
    public void reset() {
        calendarView.clearSelection();
        hour = minute = second = 0;
        hasTimeSet = false;
        remindEnabled = false;
        remindTextView.setText(context.getResources().getString(R.string.schedule_set_reminder));
        timeTextView.setText(context.getResources().getString(R.string.schedule_set_time));
        timeTextView.setTextColor(Color.parseColor(""));
        remindTextView.setTextColor(Color.parseColor(""));

        timeFlagIcon.setImageResource(R.drawable.schedule_calendar_happen_icon_normal);
        remindFlagIcon.setImageResource(R.drawable.schedule_calendar_remind_icon_normal);

        selectedDay = null;
        if (scheduleInfo != null) {
            scheduleInfo.setHappentime(0L);
        }
    }

    /**
     * Builds the views, wires the listeners and fills the initial state. Without a ScheduleInfo,
     * today is selected and the time and reminder stay unset.
     */
    public void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_schedule_calendar, null);
        setContentView(contentView);

        calendarView = contentView.findViewById(R.id.calendarView);
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);

        // 当前日期之前的字体颜色
        calendarView.addDecorator(new PastDayDecorator(Color.YELLOW));
        calendarView.addDecorator(new TodayDecorator(Color.YELLOW));

        // The built-in top bar is hidden; titleView shows the month instead and onMonthChanged
        // keeps it current.
        calendarView.setTopbarVisible(false);

        cancelView = contentView.findViewById(R.id.calendar_cancle);
        okView = contentView.findViewById(R.id.calendar_ok);
        timeTextView = contentView.findViewById(R.id.calendar_time_tv);
        remindTextView = contentView.findViewById(R.id.calendar_remind_tv);
        timeLayout = contentView.findViewById(R.id.calendar_time);
        remindLayout = contentView.findViewById(R.id.calendar_remind);
        timeFlagIcon = contentView.findViewById(R.id.calendar_dialog_time_flag_icon);
        remindFlagIcon = contentView.findViewById(R.id.calendar_dialog_remind_flag_icon);

        clearTimeView = contentView.findViewById(R.id.clear_schedule_time);

        titleView = contentView.findViewById(R.id.calendar_top_title);


        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        clearTimeView.setOnClickListener(this);


        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        setCanceledOnTouchOutside(true);

        if (scheduleInfo == null) {
            calendarView.setSelectedDate(CalendarDay.today());
            selectedDay = calendarView.getSelectedDate();
            titleView.setText(selectedDay.getYear() + "" + (selectedDay.getMonth() + 1) + "");
        } else {
            // Splits the stored epoch milliseconds into a local date and a time of day. The
            // LocalDateTime is used only to test for midnight and to read the hour and minute.
            Calendar happenDate = Calendar.getInstance();
            happenDate.setTimeInMillis(scheduleInfo.getHappentime());
            LocalDate localDate = LocalDate.ofYearDay(happenDate.get(Calendar.YEAR), happenDate.get(Calendar.DAY_OF_YEAR));
            LocalDateTime localTime = LocalDateTime.of(localDate,
                    LocalTime.of(happenDate.get(Calendar.HOUR_OF_DAY), happenDate.get(Calendar.MINUTE), happenDate.get(Calendar.SECOND)));

            // A happen time of 0 means no date is stored, so today is preselected instead.
            if (scheduleInfo.getHappentime() != 0) {
                calendarView.setSelectedDate(happenDate);
            } else {
                calendarView.setSelectedDate(CalendarDay.today());
            }
            selectedDay = calendarView.getSelectedDate();
            titleView.setText(selectedDay.getYear() + "" + (selectedDay.getMonth() + 1) + "");

            if (scheduleInfo.getHappentime() != 0) {
                // Exactly 00:00:00 means only a date was stored, as OK produces when no time was
                // picked. Any other time is shown and loaded into hour and minute.
                if (localTime.getSecond() == 0 &&
                        localTime.getHour() == 0 &&
                        localTime.getMinute() == 0) {
                    timeTextView.setText(context.getResources().getString(R.string.schedule_set_time));
                    hasTimeSet = false;
                } else {
                    timeTextView.setText(ScheduleTimeUtils.formatTime(scheduleInfo.getHappentime()));
                    hour = localTime.getHour();
                    minute = localTime.getMinute();
                    hasTimeSet = true;

                    timeTextView.setTextColor(Color.parseColor(""));
                    timeFlagIcon.setImageResource(R.drawable.schedule_calendar_happen_icon_checked);

                }
            } else {
                timeTextView.setText(context.getResources().getString(R.string.schedule_set_time));
                hasTimeSet = false;
            }


            // A reminder is restored only when a time is set and both the stored remind time and
            // remind state are nonzero. Example: a happen time of 10:00 and a remind time of 09:55
            // give a lead of 300000 ms, which shows the 5-minute text.
            if (hasTimeSet && scheduleInfo.getRemindtime() != 0 && scheduleInfo.getRemindState() != 0) {
                remindEnabled = true;
                remindDuration = scheduleInfo.getHappentime() - scheduleInfo.getRemindtime();
                updateRemindText(scheduleInfo.getHappentime() - scheduleInfo.getRemindtime());
                remindTextView.setTextColor(Color.parseColor(""));
                remindFlagIcon.setImageResource(R.drawable.schedule_calendar_remind_icon_checked);
            } else {
                remindTextView.setText(context.getResources().getString(R.string.schedule_set_reminder));
                // -1 marks no reminder and makes updateRemindText restore the prompt text and the
                // normal icon.
                remindDuration = -1;
                updateRemindText(-1);
            }
        }
    }


    /**
     * Stores the lead time and picks the text for the known presets: 0, 2, 5 and 30 minutes, 1
     * hour, and 1 and 2 days, all in milliseconds. Each call first marks the reminder as checked.
     * Only -1 reverts to the unset look, and any other value keeps the previous text.
     */
    public void updateRemindText(long remindDuration) {
        remindFlagIcon.setImageResource(R.drawable.schedule_calendar_remind_icon_checked);
        remindTextView.setTextColor(Color.parseColor(""));
        this.remindDuration = remindDuration;

        if (remindDuration == 0) {
            remindTextView.setText(context.getResources().getString(R.string.schedule_remind_zhunshi));
        } else if (remindDuration == 2 * 60 * 1000) {
            remindTextView.setText(context.getResources().getString(R.string.schedule_remind_2_min_advance));
        } else if (remindDuration == 5 * 60 * 1000) {
            remindTextView.setText(context.getResources().getString(R.string.schedule_remind_5_min_advance));
        } else if (remindDuration == 30 * 60 * 1000) {
            remindTextView.setText(context.getResources().getString(R.string.schedule_remind_30_min_advance));
        } else if (remindDuration == 60 * 60 * 1000) {
            remindTextView.setText(context.getResources().getString(R.string.schedule_remind_1_hour_advance));
        } else if (remindDuration == 24 * 60 * 60 * 1000) {
            remindTextView.setText(context.getResources().getString(R.string.schedule_remind_1_day_advance));
        } else if (remindDuration == 2 * 24 * 60 * 60 * 1000) {
            remindTextView.setText(context.getResources().getString(R.string.schedule_remind_2_day_advance));
        } else if (remindDuration == -1) {
            remindTextView.setText(context.getResources().getString(R.string.schedule_set_reminder));
            remindTextView.setTextColor(Color.parseColor(""));
            remindFlagIcon.setImageResource(R.drawable.schedule_calendar_remind_icon_normal);

        }


    }

    /**
     * Must be set before OK is tapped, because onClick calls it without a null check.
     */
    public void setTimeInfoListener(TimeInfoListener timeInfoListener) {
        this.timeInfoListener = timeInfoListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.calendar_cancle) {
            dismiss();
        } else if (id == R.id.calendar_ok) {
            // With no date, reports a happen time of 0, no reminder and a remind time of 0.
            if (selectedDay == null) {
                timeInfoListener.onTimeInfoChanged(0, false, 0);
            } else {
                Calendar happenDate = Calendar.getInstance();
                // Combines the selected day with the stored hour, minute and second.
                happenDate.set(selectedDay.getYear(), selectedDay.getMonth(), selectedDay.getDay(), hour, minute, second);
                // The remind time is the happen time minus the lead. For example, a 30-minute lead
                // (1800000 ms) before 10:00 gives 09:30.
                timeInfoListener.onTimeInfoChanged(happenDate.getTimeInMillis(), remindEnabled, remindEnabled ? happenDate.getTimeInMillis() - remindDuration : 0);
            }
            dismiss();
        } else if (id == R.id.calendar_time) {
            // A time needs a date first, so the picker is blocked without one.
            if (selectedDay == null) {
                ToastUtils.makeText(context, "").show();
                return;
            }


            ScheduleTimePickerDialog scheduleTimePickerDialog = new ScheduleTimePickerDialog(context);
            scheduleTimePickerDialog.setHappenTimeOkListener(this);
            scheduleTimePickerDialog.show();

            // Presets the picker from the stored ScheduleInfo happen time when that value carries
            // a time of day. An all-zero time leaves the picker at its default.
            if (scheduleInfo != null && scheduleInfo.getHappentime() != 0) {
                Date date = new Date(scheduleInfo.getHappentime());
                if ((date.getSeconds() != 0) || (date.getHours() != 0) || (date.getMinutes() != 0)) {
                    scheduleTimePickerDialog.setTime(date.getHours(), date.getMinutes());
                }
            }
        } else if (id == R.id.calendar_remind) {

            // A reminder is relative to a time of day, so it is offered only once a time is set.
            // The current lead time, which may be -1, is passed in after show.
            if (hasTimeSet) {
                ScheduleRemindDialog scheduleRemindDialog = new ScheduleRemindDialog(context);
                scheduleRemindDialog.setRemindSelectedListener(this);
                scheduleRemindDialog.show();
                scheduleRemindDialog.setRemindDuration(remindDuration);
            } else {
                ToastUtils.makeText(context, context.getResources().getString(R.string.schedule_no_set_time_tip)).show();
            }


        } else if (id == R.id.clear_schedule_time) {
            // Clears the date, time and reminder but keeps the dialog open.
            reset();
        }
    }
}
