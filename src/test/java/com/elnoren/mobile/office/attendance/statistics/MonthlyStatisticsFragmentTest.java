/*
 * Robolectric tests for AttendanceStatisticsActivity, which pages a daily and a monthly statistics
 * tab, and for the monthly tab's first load. setUp stores an account and starts a MockWebServer
 * whose dispatcher answers the group request with a single group of id 3, and answers every other
 * request with counts of 5 attended and 2 late. The monthly test polls until the fragment's rows
 * arrive. It then reads the recorded requests in order to find the month-count request and check
 * that it names that group.
 */
package com.elnoren.mobile.office.attendance.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import com.elnoren.mobile.R;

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

@RunWith(RobolectricTestRunner.class)
public class MonthlyStatisticsFragmentTest {

    Application app;
    MockWebServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SplashActivityTest.resetViewModelFactory();
        // The stored account gives the signed-in user and department for the requests the tabs
        // send.
        app.getSharedPreferences("account", 0).edit().putString("account", "{\"puid\":\"42\",\"fid\":\"7\"}").commit();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // getPath includes the query string, so the match is on the path prefix.
                if (request.getPath().startsWith("/apis/statistics/getGroups")) {
                    return new MockResponse().setBody("{\"success\":true,\"data\":[{\"id\":3,\"name\":\"G\"}]}");
                }
                return new MockResponse().setBody("{\"success\":true,\"data\":{\"attendCount\":5,\"lateCount\":2}}");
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
    public void theStatisticsScreenPagesTheDailyAndMonthlyTabs() {
        ActivityController<AttendanceStatisticsActivity> controller = Robolectric.buildActivity(AttendanceStatisticsActivity.class).setup();
        AttendanceStatisticsActivity activity = controller.get();
        // The pager has two pages, the first is the daily fragment, and the second tab's label is
        // the second entry of the tab-title array.
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertTrue(activity.fragments.get(0) instanceof DailyStatisticsFragment);
        assertEquals(app.getResources().getStringArray(R.array.attendance_statistics_tab_title)[1],
                activity.tabLayout.getTabAt(1).getText().toString());
        // Selecting the second tab moves the pager to page 1.
        activity.tabLayout.getTabAt(1).select();
        assertEquals(1, activity.viewPager.getCurrentItem());
        controller.close();
    }

    @Test
    public void monthlyTabLoadsTheFirstGroupsCountsIntoSixRows() throws Exception {
        AttendanceStatisticsActivity activity = Robolectric.buildActivity(AttendanceStatisticsActivity.class).setup().get();
        MonthlyStatisticsFragment fragment = (MonthlyStatisticsFragment) activity.fragments.get(1);
        // Up to 100 rounds of 50 ms, about five seconds, each of which runs the main looper so
        // results posted back from the network thread reach the fragment.
        for (int i = 0; i < 100 && fragment.items.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        // The monthly tab always builds six rows; the first shows attendCount (5) and the second
        // lateCount (2).
        assertEquals(6, fragment.items.size());
        assertEquals(5, fragment.items.get(0).getUserCount());
        assertEquals(2, fragment.items.get(1).getUserCount());
        String path;
        // takeRequest without a timeout waits for each next request; requests are read in arrival
        // order until the month-count one.
        while (!(path = server.takeRequest().getPath()).startsWith("/apis/statistics/getMonthCount")) {
            // the daily tab's and the group requests
        }
        // The month counts are asked for the first group returned, id 3.
        assertTrue(path.contains("groupId=3"));
    }
}
