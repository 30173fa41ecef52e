/*
 * Date picker made from a Builder. show makes a DatePicker bounded by the optional range, starts
 * it on the given date or on today, and opens it through PickerBuilder.showDialog. While the user
 * scrolls, onDateChanged passes each date to an optional DateWheel listener. Submit rebuilds the
 * picked day as a Date at midnight in the default time zone and passes it, with the submit button,
 * to the OnTimeSelectListener.
 */
package com.elnoren.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

import wheel.DateWheel;

/**
 * The date picker: a day between the range's ends, starting on the given date. Submit hands the
 * picked day, at 00:00, to the listener.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /**
     * The fields the picker offers; this build picks days.
     */
    public enum Type {
        YEAR_MONTH_DAY
    }

    public final Builder builder;
    public DatePicker datePicker;
    public Dialog dialog;

    TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        datePicker = new DatePicker(builder.context);
        // Either end of the range may be null, which leaves that side unbounded.
        if (builder.startDate != null) {
            datePicker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            datePicker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        // Without a preset date the picker opens on the current day.
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        // Calendar and DatePicker both count months from 0, so the values pass straight through;
        // the method reference is the change callback.
        datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), this::onDateChanged);
        dialog = builder.showDialog(datePicker, v -> {
            Calendar picked = Calendar.getInstance();
            // clear zeroes every field, so the Date is at 00:00:00.000 and not at the current time
            // of day.
            picked.clear();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            builder.listener.onTimeSelect(picked.getTime(), v);
        });
    }

    /**
     * Relays every scroll change. Only the month is shifted: the wheel listener gets months 1 to
     * 12, so picker month 0 is reported as 1.
     */
    private void onDateChanged(DatePicker view, int year, int month, int day) {
        // The listener is read on each change, and nothing happens when none was set.
        DateWheel.OnDateWheelListener wheelListener = builder.wheelListener;
        if (wheelListener != null) {
            wheelListener.onYearChanged(year);
            wheelListener.onMonthChanged(month + 1);
            wheelListener.onDayChanged(day);
        }
    }

    /**
     * Holds the options show reads. The range, date and wheel listener are optional and may stay
     * null; the submit listener is fixed in the constructor.
     */
    public static class Builder extends PickerBuilder<Builder> {

        public final OnTimeSelectListener listener;
        public Calendar startDate;
        public Calendar endDate;
        public Calendar date;
        public Type type = Type.YEAR_MONTH_DAY;
        public DateWheel.OnDateWheelListener wheelListener;

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setRangeDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setWheelListener(DateWheel.OnDateWheelListener wheelListener) {
            this.wheelListener = wheelListener;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
