/*
 * Checks the two top sections of the punch screen. In the title layout, the menu popup's reminder
 * entry opens RemindSettingActivity with the rules flag and closes the popup. The user header
 * shows the first schedule group from parsed attendance rules, and its right text opens the punch
 * records. Each view is made the content of a live MainTabActivity so clicks and popups have a
 * window, and started activities are read from the application shadow.
 */
package com.elnoren.mobile.office.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.R;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.office.RemindSettingActivity;
import com.elnoren.mobile.office.UserPunchRecordActivity;
import com.elnoren.mobile.office.apiresponse.AttendanceRulesBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import json.HttpJsonClient;

@RunWith(RobolectricTestRunner.class)
public class PunchTopLayoutsTest {

    Application app;
    ActivityController<MainTabActivity> controller;
    MainTabActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The activity is taken through pause, stop and destroy so that each test ends with it
        // torn down.
        controller.pause().stop().destroy();
    }

    @Test
    public void titleMenuRemindEntryOpensReminderSettingsWithTheRulesFlag() {
        PunchTopTitleLayout title = new PunchTopTitleLayout(activity);
        activity.setContentView(title);
        // Both flags are set before the click, and the rules flag is what arrives as the
        // attendanceRules extra.
        title.setLoaded(true);
        title.setHasAttendanceRules(true);

        title.rightImageView.performClick();
        // Robolectric records the most recently shown popup on the application shadow, which is
        // how the menu content is reached here.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.remindLayout).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RemindSettingActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("attendanceRules", false));
        assertFalse(popup.isShowing());
    }

    @Test
    public void userHeaderShowsTheFirstGroupAndItsRightTextOpensTheRecords() {
        PunchTopUserInfoLayout header = new PunchTopUserInfoLayout(activity);
        activity.setContentView(header);
        // Only the schedule group list is filled in, parsed with the shared Gson; its first group
        // is named G1.
        header.setAttendanceRulesBean(HttpJsonClient.GSON.fromJson(
                "{\"attendScheduleGroup\":[{\"groupName\":\"G1\"}]}", AttendanceRulesBean.class));

        assertEquals(View.VISIBLE, header.attInfoLayout.getVisibility());
        assertEquals("G1", header.attendanceNameView.getText().toString());

        // The right text's click listener is installed explicitly before the click.
        header.setRightTextClickListener();
        header.rightTextView.performClick();
        assertEquals(UserPunchRecordActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
