/*
 * Drives UserPunchRecordActivity under Robolectric against a MockWebServer whose dispatcher
 * answers two clock-in endpoints and records every requested URL. Each test opens the activity
 * through open(), waits with PunchViewModelTest.await until the month marks and punch records
 * arrive, then reads the recorded URLs through last() to check which month, user and day were
 * asked for. The month endpoint echoes one late mark on day 02 of whatever month is requested.
 * Every other request gets one punch-list body, unless otherDaysFail turns non-today requests into
 * failures. setUp signs in user 42 and points ApiRequest at the server, and tearDown closes the
 * controller that open() stored, so each test must call open once.
 */
package com.elnoren.mobile.office;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.office.bean.ASBundleParams;
import com.elnoren.mobile.office.utils.DateUtils;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import api.ApiRequest;
import colors.PunchColors;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UserPunchRecordActivityTest {

    Application app;
    MockWebServer server;
    /**
     * Written on the server's dispatcher thread and read on the test thread, so every access locks
     * on the list itself.
     */
    final List<HttpUrl> requests = new ArrayList<>();
    ActivityController<UserPunchRecordActivity> controller;
    /**
     * Volatile because the test thread sets it while the dispatcher thread reads it on each
     * request.
     */
    volatile boolean otherDaysFail;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SplashActivityTest.signIn(app, "42");
        SplashActivityTest.resetViewModelFactory();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                synchronized (requests) {
                    requests.add(url);
                }
                // The month reply echoes the requested yearMonth, so its single mark's key is
                // always that month plus "-02". The test expects result 2 to be drawn with the
                // late colour.
                if (url.encodedPath().equals("/apis/clockin/getUserMonthClockin")) {
                    return new MockResponse().setBody("{\"success\":true,\"data\":{\"userMonthList\":[{\"clockinDate\":\""
                            + url.queryParameter("yearMonth") + "-02\",\"result\":2}]}}");
                }
                // Once the flag is set, only requests for today's date still succeed, and any
                // other clockinDate gets success false. The first test uses this to check that a
                // failed day empties the list rather than keeping today's records.
                if (otherDaysFail && !DateUtils.getToday().equals(url.queryParameter("clockinDate"))) {
                    return new MockResponse().setBody("{\"success\":false}");
                }
                return new MockResponse().setBody("{\"success\":true,\"data\":{\"punchTimeStr\":\"09:00,18:00\","
                        + "\"punchList\":[{\"seq\":1,\"duty\":1,\"clockinDate\":1700000000000}]}}");
            }
        });
        server.start();
        // ApiRequest takes its base URL from this system property, so it is cleared in tearDown to
        // keep it from reaching later tests.
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // controller is assigned only in open(), so this assumes the test opened the activity.
        controller.close();
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    UserPunchRecordActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its first loads are
        // already under way when this returns.
        controller = Robolectric.buildActivity(UserPunchRecordActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Scans newest-first and returns the latest request to the path, or null if none has arrived
     * yet. Tests call it inside await because requests reach the server asynchronously.
     */
    HttpUrl last(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).encodedPath().equals(path)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    @Test
    public void myRecordsShowTheMonthsMarksAndTheTappedDaysPunches() throws Exception {
        UserPunchRecordActivity activity = open(new Intent(app, UserPunchRecordActivity.class));
        // Month marks and the day's records come from separate requests, so the wait covers both
        // before any assertion.
        PunchViewModelTest.await(() -> activity.punchRecords.size() == 2 && activity.calendarView.schemes.size() == 1);
        HttpUrl month = last("/apis/clockin/getUserMonthClockin");
        assertEquals(DateUtils.getCurrentYearMonth(), month.queryParameter("yearMonth"));
        assertEquals("42", month.queryParameter("uid"));
        assertEquals("7", month.queryParameter("deptId"));
        assertEquals(DateUtils.getCurrentYearMonth() + "-02", activity.calendarView.schemes.get(0).getKey());
        assertEquals(PunchColors.COLOR_LATE, activity.calendarView.schemes.get(0).getSignSymbolColor());
        assertEquals(DateUtils.getToday(), last("/apis/clockin/getClockinList").queryParameter("clockinDate"));

        // The click moves the calendar back one month. Idling the main looper for 150 ms runs the
        // work it posts with a delay before the new month request is awaited.
        activity.calendarView.preView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // Calendar.add rolls the year when needed, so in January the expected yearMonth is the
        // previous December.
        Calendar previous = Calendar.getInstance();
        previous.add(Calendar.MONTH, -1);
        String previousMonth = DateUtils.formatYearMonth(previous.getTimeInMillis());
        PunchViewModelTest.await(() -> last("/apis/clockin/getUserMonthClockin") != null
                && previousMonth.equals(last("/apis/clockin/getUserMonthClockin").queryParameter("yearMonth")));

        // Set before the tap so that the tapped day's list request fails while today's would still
        // succeed.
        otherDaysFail = true;
        // Taps the seventh cell of the first week row, then waits for a list request whose
        // clockinDate matches the date the calendar now reports as selected.
        ViewGroup firstWeek = (ViewGroup) activity.calendarView.weeksLayout.getChildAt(0);
        firstWeek.getChildAt(6).performClick();
        PunchViewModelTest.await(() -> DateUtils.formatDate(activity.calendarView.getSelectDate())
                .equals(last("/apis/clockin/getClockinList").queryParameter("clockinDate")));
        assertEquals(String.format(app.getString(R.string.date_punch_record),
                DateUtils.formatDisplayDate(activity.calendarView.getSelectDate())), activity.showDateText.getText().toString());
        // that day has no records, so today's are not left listed under it
        PunchViewModelTest.await(() -> activity.punchRecords.isEmpty());
        // The month argument is one-based here: 3 makes the title "2020-03", unlike Calendar's
        // zero-based months.
        activity.calendarView.selectDay(2020, 3, 5, null);
        assertEquals("2020-03", activity.calendarView.titleView.getText().toString());
    }

    @Test
    public void anotherUsersRecordsOpenOnTheGivenDay() throws Exception {
        // Calendar.set changes only the date fields and keeps the current time of day.
        // Calendar.JANUARY is zero-based while the expected yearMonth uses a one-based month.
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.JANUARY, 2);
        ASBundleParams params = new ASBundleParams().setDate(day.getTimeInMillis());
        params.name = "Bea";
        params.uid = 9;
        params.fid = 7;
        UserPunchRecordActivity activity = open(new Intent(app, UserPunchRecordActivity.class).putExtra("params", params));
        PunchViewModelTest.await(() -> activity.punchRecords.size() == 2 && last("/apis/clockin/getUserMonthClockin") != null);
        assertEquals("2026-01", last("/apis/clockin/getUserMonthClockin").queryParameter("yearMonth"));
        HttpUrl records = last("/apis/clockin/getClockinList");
        assertEquals("9", records.queryParameter("uid"));
        assertEquals("2026-01-02", records.queryParameter("clockinDate"));
        // The title is built from the wf_attend_name format with the name from the params, not
        // from the signed-in user.
        assertEquals(String.format(app.getString(R.string.wf_attend_name), "Bea"), activity.titleLayout.titleTextView.getText().toString());
    }
}
