/*
 * A single text view that, when tapped, opens a year-month-day wheel picker limited to the range
 * from a fixed start day up to today. onDatePicked stores the result in selectedDate, shows either
 * the select-time hint (for today) or a labeled date, and then notifies the listener. Nothing
 * writes the text at construction, so it shows the layout's text until a pick or until the caller
 * uses setText or showSelectTimeHint.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.utils.DateLabelUtils;
import com.elnoren.mobile.office.utils.DateUtils;
import com.elnoren.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import wheel.DateWheel;

public class DateSelectLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Starts as the construction time; only onDatePicked replaces it.
     */
    public Date selectedDate;
    public TextView chooseDateText;
    public DateSelectListener dateSelectListener;

    public DateSelectLayout(Context context) {
        this(context, null);
    }

    public DateSelectLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The picker's confirm callback; the view argument is not used. The text is updated before the
     * listener runs, so the listener sees the new text.
     */
    private void onDatePicked(Date date, View view) {
        selectedDate = date;

        if (DateUtils.isToday(date.getTime())) {
            showSelectTimeHint();
        } else {
            setText(date);
        }

        if (dateSelectListener != null) {
            dateSelectListener.onDateSelected(date);
        }
    }

    /**
     * Zero-padded year, month and day separated by dots, formatted with a new formatter on each
     * call.
     */
    public final String formatDate(Date date) {
        return new SimpleDateFormat("yyyy.MM.dd").format(date);
    }

    public final void initView() {
        inflate(getContext(), R.layout.item_date_select, this);
        setGravity(Gravity.CENTER_VERTICAL);

        chooseDateText = findViewById(R.id.chooseDateTv);
        chooseDateText.setOnClickListener(this);

        selectedDate = new Date();
    }

    /**
     * Reads the field rather than a parameter, so it must run after selectedDate is set.
     */
    public void showSelectTimeHint() {
        chooseDateText.setText(String.format(getResources().getString(R.string.ds_select_time), formatDate(selectedDate)));
    }

    /**
     * A new picker is built on every tap. The local selectedDate hides the field, so the wheels
     * always open on the current moment rather than the last pick.
     */
    public final void showDatePicker() {
        Calendar selectedDate = Calendar.getInstance();

        // 结束日期为今天
        Calendar endDate = Calendar.getInstance();
        // Only year, month and day are set, so the end bound keeps the current time of day from
        // getInstance.
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE));
        // 开始日期
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the month argument 7 here means the eighth month.
        startDate.set(2015, 7, 8);

        TimePickerView pvTime = new TimePickerView.Builder(getContext(), this::onDatePicked)
                .setCyclic(true)
                .setRangeDate(startDate, endDate)
                .setDate(selectedDate)
                .setCenterLabel(false)
                .setCyclic(false)
                .setDialog(false)
                .setGravity(Gravity.CENTER)
                .setTitleText(getResources().getString(R.string.choose_date))
                .setTitleColor(getResources().getColor(R.color.color_333333))
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setSubmitColor(getResources().getColor(R.color.elnoren_blue))
                .setCancelColor(getResources().getColor(R.color.elnoren_blue))
                .setWheelListener(new DateWheel.OnDateWheelListener() {
                    @Override
                    public void onDayChanged(int day) {
                    }

                    @Override
                    public void onMonthChanged(int month) {
                    }

                    @Override
                    public void onYearChanged(int year) {
                    }
                })
                .build();
        pvTime.show();
    }

    public Date getSelectDate() {
        return selectedDate;
    }

    @Override
    public void onClick(View view) {
        if (view == chooseDateText) {
            showDatePicker();
        }
    }

    public void setDateSelectListener(DateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    /**
     * Called once per confirmed pick with the Date the picker returned.
     */
    public interface DateSelectListener {
        void onDateSelected(Date selectedDate);
    }

    /**
     * Writes the DateLabelUtils label for the day type, a space, then the dotted date. It does not
     * change selectedDate, so callers can show a date without selecting it.
     */
    public void setText(Date date) {
        // 设置时间的显示格式
        chooseDateText.setText(String.format(Locale.getDefault(), "%s %s", DateLabelUtils.getLabel(DateUtils.getDayType(date.getTime())), formatDate(date)));
    }

}
