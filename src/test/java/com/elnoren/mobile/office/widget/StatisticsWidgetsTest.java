/*
 * Covers the attendance statistics widgets on a plain Activity, with the user signed in as 42.
 * These are the month header with its per-day histogram, the late or early user header, the
 * leave-type grid, and the department, date and month-calendar pickers. Picker tests click a
 * field, take the dialog Robolectric recorded as latest, set a value on the NumberPicker or
 * DatePicker inside it, and press the positive button (android.R.id.button1). Listeners are backed
 * by plain lists, so the tests can check both what was reported and how many times.
 */
package com.elnoren.mobile.office.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.office.bean.ASLateEarlyParams;
import com.elnoren.mobile.office.bean.CountDateBean;
import com.elnoren.mobile.office.bean.DepartmentBean;
import com.elnoren.mobile.office.bean.LeaveTypeBean;
import com.elnoren.mobile.office.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import person.PersonInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class StatisticsWidgetsTest {

    Application app;
    ActivityController<Activity> controller;
    Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SplashActivityTest.signIn(app, "42");
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.close();
    }

    /**
     * Depth-first search that returns the root itself if it matches, otherwise the first matching
     * descendant in child order, or null when nothing matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the most recent dialog and fails the test if it is not showing, so a click that
     * opened nothing fails here rather than later.
     */
    static Dialog picker() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theMonthHeaderMovesByMonthAndFillsEachDaysCount() {
        MSHeaderView header = new MSHeaderView(activity);
        List<Long> changes = new ArrayList<>();
        header.setOnDateChangedListener(changes::add);
        Calendar now = Calendar.getInstance();
        // The header starts on the current month, where the next arrow is hidden.
        assertEquals(View.GONE, header.nextDateView.getVisibility());

        header.preDateView.performClick();
        Calendar previous = Calendar.getInstance();
        previous.setTimeInMillis(header.getDateTime());
        now.add(Calendar.MONTH, -1);
        assertEquals(now.get(Calendar.MONTH), previous.get(Calendar.MONTH));
        assertEquals(now.get(Calendar.YEAR), previous.get(Calendar.YEAR));
        // Moving back lands on day 1 of the previous month and notifies the listener exactly once
        // with the new time.
        assertEquals(1, previous.get(Calendar.DAY_OF_MONTH));
        assertEquals(Collections.singletonList(header.getDateTime()), changes);
        assertEquals(View.VISIBLE, header.nextDateView.getVisibility());
        // dataList holds one entry per day of the displayed month, for example 30 for April.
        assertEquals(previous.getActualMaximum(Calendar.DAY_OF_MONTH), header.dataList.size());

        CountDateBean count = new CountDateBean();
        count.date = DateUtils.formatMonth(header.getDateTime()) + "-15";
        count.count = 3;
        header.refreshHistogram(Collections.singletonList(count));
        // The count for the 15th is stored at index 14 because entries start at day 1; days with
        // no count hold 0.
        assertEquals(3, header.dataList.get(14).get("value"));
        assertEquals(0, header.dataList.get(13).get("value"));

        // Stepping back from month 1 wraps to 12, so months are numbered 1 to 12 here.
        header.month = 1;
        header.moveMonth(false);
        assertEquals(12, header.month);
    }

    @Test
    public void theLateHeaderShowsTheUserAndOpensTheirProfile() {
        ASLateEarlyParams params = new ASLateEarlyParams();
        params.lateEntry = true;
        params.uid = "9";
        params.uName = "Ann";
        params.count = 3;
        params.hour = 1;
        params.min = 20;
        MonthlyUserLateEarlyHeader header = new MonthlyUserLateEarlyHeader(activity).bind(params);
        assertEquals("Ann", header.nameView.getText().toString());
        // lateEntry selects the late strings; 1 hour and 20 minutes are formatted with hour_min
        // and then wrapped in late_duration.
        assertEquals(app.getString(R.string.late_count, 3), header.countView.getText().toString());
        assertEquals(app.getString(R.string.late_duration, app.getString(R.string.hour_min, 1, 20)),
                header.durationView.getText().toString());

        header.nameView.performClick();
        // Tapping the name starts the profile from the activity with uid 9.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("9", profile.getStringExtra(PersonInfoActivity.EXTRA_UID));

        // These flags leave the error layout visible with the data-error message and stretch the
        // header to full height.
        header.setState(false, true, true);
        assertEquals(View.VISIBLE, header.errorLayout.getVisibility());
        assertEquals(app.getString(R.string.wf_data_error), header.errorLayout.messageView.getText().toString());
        assertEquals(RecyclerView.LayoutParams.MATCH_PARENT, header.getLayoutParams().height);
    }

    @Test
    public void leaveTypesFillAFixedColumnGrid() {
        List<LeaveTypeBean> types = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LeaveTypeBean type = new LeaveTypeBean();
            type.tname = "T" + i;
            type.number = i;
            type.duration = i + 0.5f;
            types.add(type);
        }
        // Seven items in three columns make three rows: 3 + 3 + 1.
        LeaveTypeGridLayout grid = new LeaveTypeGridLayout(activity).setColumnCount(3);
        grid.setItems(types, 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The values agree with three 306-pixel cells and two 41-pixel gaps across an exact
        // 1000-pixel width, since 3 × 306 + 2 × 41 = 1000. Item 4 sits in row 2, column 2, so its
        // left margin is 306 + 41 = 347 and its top margin is one cell height plus the row
        // spacing.
        assertEquals(306, grid.cellWidth);
        assertEquals(347, ((LinearLayout.LayoutParams) grid.getChildAt(4).getLayoutParams()).leftMargin);
        assertEquals(grid.cellHeight + grid.rowSpacing, ((LinearLayout.LayoutParams) grid.getChildAt(4).getLayoutParams()).topMargin);
        // With mode 1 the number view shows the duration, so item 4 shows 4.5 rather than its
        // count of 4.
        assertEquals("4.5", ((TextView) grid.getChildAt(4).findViewById(R.id.numberTv)).getText().toString());
        // The height covers the three rows and the two spacings between them.
        assertEquals(3 * grid.cellHeight + 2 * grid.rowSpacing, grid.getMeasuredHeight());
    }

    @Test
    public void aPickedDepartmentShowsItsNameAndReportsItsId() {
        DepartmentSelectLayout layout = new DepartmentSelectLayout(activity);
        List<Integer> picked = new ArrayList<>();
        layout.setOnDepartmentSelectListener(picked::add);
        DepartmentBean a = new DepartmentBean();
        a.id = 1;
        a.name = "A";
        DepartmentBean b = new DepartmentBean();
        b.id = 2;
        b.name = "B";
        // The first department is shown as soon as the list is set.
        layout.setDepartments(Arrays.asList(a, b));
        assertEquals("A", layout.departmentText.getText().toString());

        layout.departmentText.performClick();
        Dialog dialog = picker();
        // Index 1 selects the second department, B, and confirming reports its id 2 once.
        find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals(Collections.singletonList(2), picked);
        assertEquals("B", layout.departmentText.getText().toString());
        assertEquals(2, layout.getDepartmentID());
        // The lower-case b still finds B, so the name lookup ignores case.
        assertEquals(2, layout.findDepartmentId("b"));
    }

    @Test
    public void aPickedDayShowsItsLabelAndTodayTheHint() {
        DateSelectLayout layout = new DateSelectLayout(activity);
        List<Date> picked = new ArrayList<>();
        layout.setDateSelectListener(picked::add);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        layout.chooseDateText.performClick();
        Dialog dialog = picker();
        // Yesterday is picked so that the label differs from the today hint checked afterwards.
        find(dialog.getWindow().getDecorView(), DatePicker.class)
                .updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals(1, picked.size());
        String day = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(yesterday.getTime());
        assertEquals(day, layout.formatDate(picked.get(0)));
        // A past day shows as a label, a space and the yyyy.MM.dd date.
        assertTrue(layout.chooseDateText.getText().toString().endsWith(" " + day));

        layout.chooseDateText.performClick();
        // Confirming a freshly opened dialog picks today. The text changes to the ds_select_time
        // hint with today's date, and the listener is still called.
        picker().findViewById(android.R.id.button1).performClick();
        assertEquals(app.getString(R.string.ds_select_time, layout.formatDate(new Date())), layout.chooseDateText.getText().toString());
        assertEquals(2, picked.size());
    }

    @Test
    public void theMonthCalendarReportsAClickedDayAndGoesBackToToday() {
        DateMonthSelectLayout layout = new DateMonthSelectLayout(activity);
        activity.setContentView(layout);
        // The layout is attached and the looper drained so that posted layout work finishes; the
        // collapsed calendar is one week row high.
        ShadowLooper.idleMainLooper();
        List<Date> picked = new ArrayList<>();
        layout.setDateSelectListener(picked::add);
        assertEquals(layout.formatDate(new Date()), layout.dateText.getText().toString());
        assertEquals(layout.calendar.weekHeight, layout.calendar.getLayoutParams().height);

        // The first cell of the grid can belong to another month, so only its day number is
        // compared. The today shortcut is expected to hide only if the clicked day is today.
        ViewGroup firstRow = (ViewGroup) layout.calendar.grid.getChildAt(0);
        View firstDay = firstRow.getChildAt(0);
        firstDay.performClick();
        assertEquals(1, picked.size());
        Calendar day = Calendar.getInstance();
        day.setTime(picked.get(0));
        assertEquals(((TextView) firstDay.findViewById(R.id.itemTv)).getText().toString(), String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        assertEquals(layout.formatDate(picked.get(0)), layout.dateText.getText().toString());
        assertEquals(DateUtils.isToday(day.getTimeInMillis()) ? View.GONE : View.VISIBLE, layout.chooseTodayText.getVisibility());

        // The shortcut reports today to the listener and then hides itself.
        layout.chooseTodayText.performClick();
        assertEquals(2, picked.size());
        assertTrue(DateUtils.isToday(picked.get(1).getTime()));
        assertEquals(View.GONE, layout.chooseTodayText.getVisibility());
    }
}
