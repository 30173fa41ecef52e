/*
 * Header for a monthly statistics screen. It shows the chosen month with previous, current and
 * next labels, an optional attendance-group selector, and a scrollable histogram with one bar per
 * day. A click on a date label goes through onClick to updateDate. updateDate moves year and
 * month, recomputes dateTime, maxDay and isCurrentMonth, notifies the OnDateChangedListener and
 * redraws the histogram with every value at zero. Counts are supplied later through
 * refreshHistogram, which relies on the maxDay and isCurrentMonth left by the last updateDate. The
 * group selector is shown by setAttendanceGroup and hidden by resetGroup, and its id also serves
 * as the department id.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.AttendanceRules;
import com.elnoren.mobile.office.bean.CountDateBean;
import com.elnoren.mobile.office.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.media.CollectionUtils;

import util.StringUtils2;

/**
 * Inflates its own header layout in the constructor and immediately shows the current month, so no
 * further call is needed before it is displayed.
 */
public class MSHeaderView extends LinearLayout implements View.OnClickListener {
    //获取最大天
    public int maxDay;
    //记录月份
    public int month;
    //记录年份
    public int year;
    //当前月
    public TextView currentDateView;
    //上一月
    public TextView preDateView;
    //下个月
    public TextView nextDateView;
    //右侧遮罩
    public ImageView maskRight;
    //y轴内容
    public LinearLayout yAxisParent;
    //直方图
    public MonthlyStatisticsHistogramView histogramView;
    //直方图滚动view
    public MSHorizontalScrollView scrollView;
    //y轴文字
    public LinearLayout yAxisTextLayout;

    //选择考勤组
    public AttendanceGroupSelectLayout groupSelectLayout;
    //日期变化回调
    public OnDateChangedListener dateChangedListener;
    //回调的日期
    public long dateTime;
    //是否是当前月
    public boolean isCurrentMonth;

    /**
     * Holds one map per day of the shown month, keyed "x_position" (the 1-based day) and "value"
     * (the count). Every refreshHistogram call clears and rebuilds it, then hands it to the
     * histogram view.
     */
    public final ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();

    public MSHeaderView(Context context) {
        this(context, null);
    }

    public MSHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MSHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView both inflates the layout and calls updateDate. No listener can have been set
        // yet, so this first date change reaches no listener.
        initView();
    }

    //更新日期
    public final void moveMonth(boolean isMoveRight) {
        // Steps month by one and carries into year: moving right from 12 gives 1 of the next year,
        // and moving left from 1 gives 12 of the previous year. No bound is applied to year.
        if (isMoveRight) {
            if (month + 1 > 12) {
                month = 1;
                year++;
            } else {
                month++;
            }
        } else {
            if (month - 1 <= 0) {
                month = 12;
                year--;
            } else {
                month--;
            }
        }
    }

    /**
     * 获取回调日期
     */
    public long getDateTime() {
        return dateTime;
    }

    /**
     * 获取组id
     */
    public int getDepartmentID() {
        // The department id and the attendance-group id are the same value, read from and written
        // to the group selector.
        return groupSelectLayout.getAttendanceGroupID();
    }

    public MSHeaderView withDepartmentID(int departmentID) {
        groupSelectLayout.setAttendanceGroupID(departmentID);
        return this;
    }

    public MSHeaderView withDepartmentName(String departmentName) {
        groupSelectLayout.setAttendanceGroupName(departmentName);
        return this;
    }

    /**
     * 解析日期，获取天
     */
    public int parseDay(String date) {
        // Null or empty input yields -1, which matches no day in refreshHistogram, so that entry
        // is dropped.
        if (StringUtils2.isEmpty(date)) {
            return -1;
        }
        // Expects a dash-separated year-month-day string and returns the third part as an integer.
        // For example, a date ending in -07 gives 7, since parseInt accepts the leading zero.
        String[] split = date.split("-");
        return Integer.parseInt(split[2]);
    }

    public MSHeaderView setOnDateChangedListener(OnDateChangedListener dateChangedListener) {
        this.dateChangedListener = dateChangedListener;
        return this;
    }

    /**
     * 初始化数据
     *
     * @param isMand           true：点击了当前月
     * @param isClickLeftOrRight false：点击了左边箭头 true：点击了右边箭头
     */
    public final void updateDate(boolean isMand, boolean isClickLeftOrRight) {
        // mandCalendar holds the present moment. It is used both to jump to today's month and to
        // test whether the resulting month is the current one.
        Calendar mandCalendar = Calendar.getInstance();
        if (isMand) {
            // Calendar.MONTH is 0-based, so +1 converts it to this class's 1-based month.
            month = mandCalendar.get(Calendar.MONTH) + 1;
            year = mandCalendar.get(Calendar.YEAR);
        } else {
            moveMonth(isClickLeftOrRight);
        }
        Calendar calendar = Calendar.getInstance();
        // Sets day 1 of the chosen month, passing the month back as 0-based. The time of day stays
        // at the current clock time, so dateTime is the first of the month at the present time,
        // not midnight.
        calendar.set(year, month - 1, 1);
        int mandMonth = calendar.get(Calendar.MONTH) + 1;
        int currentMonth = mandCalendar.get(Calendar.MONTH) + 1;
        // True only when both month and year match today; for example, the same month one year
        // earlier gives false.
        isCurrentMonth = mandMonth == currentMonth && mandCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
        // Hiding the next label on the current month stops navigation past it through these
        // labels.
        setNextVisibility(isCurrentMonth ? GONE : VISIBLE);
        currentDateView.setText(com.elnoren.mobile.office.utils.DateUtils.formatMonth(calendar.getTimeInMillis()));
        preDateView.setText(com.elnoren.mobile.office.utils.DateUtils.formatPreviousMonth(getContext(), calendar));
        nextDateView.setText(com.elnoren.mobile.office.utils.DateUtils.formatNextMonth(getContext(), calendar));
        dateTime = calendar.getTimeInMillis();
        // getActualMaximum gives 28 to 31 depending on month and leap year, for example 29 for
        // February of a leap year.
        maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The listener receives the new dateTime before the histogram is reset below.
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(dateTime);
        }
        // Passing null draws every day with value 0 until counts are supplied.
        refreshHistogram(null);
    }

    /**
     * 刷新柱状图数据
     */
    public void refreshHistogram(List<CountDateBean> countDateBeans) {
        //默认值重置
        dataList.clear();
        // Builds maxDay zero bars first, so days without data still appear.
        for (int i = 0; i < maxDay; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("x_position", i + 1);
            map.put("value", 0);
            dataList.add(map);
        }
        //赋值
        if (!CollectionUtils.isEmpty(countDateBeans)) {
            // Each bean is matched to its day by a linear scan. Days outside 1..maxDay are
            // skipped, and when two beans share a day the later count wins. Example: a bean for
            // day 5 with count 3 sets dataList index 4 to 3.
            for (int i = 0; i < countDateBeans.size(); i++) {
                CountDateBean countDateBean = countDateBeans.get(i);
                int day = parseDay(countDateBean.getDate());
                int count = countDateBean.getCount();
                for (int j = 0; j < maxDay; j++) {
                    if (day == j + 1) {
                        dataList.get(j).put("value", count);
                    }
                }
            }
        }
        // isCurrentMonth from the last updateDate is passed along with the scroll view.
        histogramView.setScrollView(scrollView, isCurrentMonth);
        histogramView.setData(dataList, yAxisTextLayout, yAxisParent);
    }

    /**
     * 假如是当前月，隐藏“下一月”
     */
    public final void setNextVisibility(int visibility) {
        // The right mask follows the next label, so both appear or disappear together.
        nextDateView.setVisibility(visibility);
        maskRight.setVisibility(visibility);
    }

    public void resetGroup() {
        // Hides the selector and stores -1, so getDepartmentID reports no group.
        groupSelectLayout.setVisibility(GONE);
        setGroupId(-1);
    }

    public void setGroupId(int groupId) {
        groupSelectLayout.setAttendanceGroupID(groupId);
    }

    public void setAttendanceGroup(int groupId, String groupName, List<AttendanceRules> rules) {
        // Shows the selector and loads its id, name and rules, then sets the id again through
        // setGroupId.
        groupSelectLayout.setVisibility(VISIBLE);
        groupSelectLayout.setData(groupId, groupName, rules);
        setGroupId(groupId);
    }

    public void setOnAttendanceGroupSelectListener(AttendanceGroupSelectLayout.OnAttendanceGroupSelectListener onAttendanceGroupSelectListener) {
        groupSelectLayout.setOnAttendanceGroupSelectListener(onAttendanceGroupSelectListener);
    }

    public final void initView() {
        // Inflates into this view itself, so the layout's children become children of this header.
        LayoutInflater.from(getContext()).inflate(R.layout.view_monthly_statistics_header, this);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        maskRight = findViewById(R.id.ivMaskRight);
        nextDateView = findViewById(R.id.nextDateTv);
        currentDateView = findViewById(R.id.currentDateTv);
        preDateView = findViewById(R.id.preDateTv);
        yAxisParent = findViewById(R.id.yAxisParent);
        yAxisTextLayout = findViewById(R.id.yAxisTextLayout);
        scrollView = findViewById(R.id.histogramScrollView);
        histogramView = findViewById(R.id.monthly_statistics_histogram_view);
        groupSelectLayout = findViewById(R.id.attendanceGroupSelectLayout);
        // Only the three date labels get click handling, and all of them route to onClick.
        nextDateView.setOnClickListener(this);
        currentDateView.setOnClickListener(this);
        preDateView.setOnClickListener(this);
        //默认显示当月日期
        updateDate(true, false);
    }

    @Override
    public void onClick(View view) {
        // The current label jumps back to today's month; the previous and next labels step one
        // month left or right.
        if (view == currentDateView) {
            updateDate(true, false);
        } else if (view == preDateView) {
            updateDate(false, false);
        } else if (view == nextDateView) {
            updateDate(false, true);
        }
    }

    public interface OnDateChangedListener {
        void onDateChanged(long dateTime);
    }
}
