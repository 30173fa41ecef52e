/*
 * Smoke-tests that each office and attendance screen can be created and shows its layout. setUp
 * resets the view model factory and writes a signed-in account into preferences. It also starts a
 * MockWebServer that answers every request with one success body carrying empty data, so screens
 * that load on start get a reply with nothing in it. The single test opens each activity through
 * open. It then checks either that a known view id exists or, for screens that show only a text,
 * the string in the content view's first child.
 */
package com.elnoren.mobile.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;


import com.elnoren.mobile.R;
import com.elnoren.mobile.office.attendance.statistics.AttendanceStatisticsActivity;
import com.elnoren.mobile.office.attendance.statistics.LateEarlyListActivity;
import com.elnoren.mobile.office.attendance.statistics.LeaveTypeRankingActivity;
import com.elnoren.mobile.office.attendance.statistics.SpecificMonthlyUserCountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import com.elnoren.mobile.activity.SplashActivityTest;

import api.ApiRequest;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import person.PersonInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class OfficeScreensTest {

    Application app;
    MockWebServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SplashActivityTest.resetViewModelFactory();
        app.getSharedPreferences("account", 0).edit().putString("account", "{\"puid\":\"42\",\"fid\":\"7\"}").commit();
        // the screens' first loads go to a local server that has nothing for them
        server = new MockWebServer();
        // A dispatcher instead of a queue means any number of requests, in any order, get this
        // same reply.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"success\":true,\"result\":1,\"data\":{}}");
            }
        });
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    @Test
    public void everyOfficeScreenOpensWithItsLayout() {
        // Each row pairs an activity class with a view id that must exist after setup; the class
        // name is the assertion message, so a failure names the screen.
        Object[][] byView = {
                {RemindSettingActivity.class, R.id.autoPunchSettingLayout},
                {AutoPunchSettingActivity.class, R.id.outOfWorkLayout},
                {WiFiReminderCycleActivity.class, R.id.recyclerView},
                {WiFiRemindActivity.class, R.id.recyclerView},
                {UserPunchRecordActivity.class, R.id.calendarView},
                {AttendanceStatisticsActivity.class, R.id.viewPager},
                {PersonInfoActivity.class, R.id.personNameTv},
        };
        for (Object[] screen : byView) {
            // The cast is unchecked: each row must hold an Activity subclass first and an Integer
            // id second, or this loop throws ClassCastException.
            Activity activity = open((Class<? extends Activity>) screen[0]);
            assertNotNull(screen[0].toString(), activity.findViewById((Integer) screen[1]));
        }
        // These screens must put a TextView as the content view's first child, and its text must
        // equal the given string resource.
        Object[][] byText = {
                {AddAttendanceWiFiActivity.class, R.string.attendance_wifi_setup},
                {LeaveTypeRankingActivity.class, R.string.leave_type_ranking},
                {SpecificMonthlyUserCountActivity.class, R.string.monthly_user_count},
                {LateEarlyListActivity.class, R.string.late_early_list},
        };
        for (Object[] screen : byText) {
            Activity activity = open((Class<? extends Activity>) screen[0]);
            // Throws ClassCastException if the first child is not a TextView, and
            // NullPointerException if the content view has no children.
            TextView content = (TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(app.getString((Integer) screen[1]), content.getText().toString());
        }
    }

    /**
     * setup runs create, start and resume; idling the main looper then lets posted work, including
     * handling of mock-server replies posted there, run before the views are checked.
     */
    Activity open(Class<? extends Activity> type) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }
}
