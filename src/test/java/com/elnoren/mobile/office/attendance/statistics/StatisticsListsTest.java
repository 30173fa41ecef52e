/*
 * Robolectric tests for the daily statistics lists. They cover the un-punched person list with its
 * paging and error states, the daily tab's counts, filter and navigation, how the list view models
 * deliver results, and the late and early duration text. setUp signs in user 42 and starts a
 * MockWebServer whose dispatcher answers from the replies map, which tests fill or clear as they
 * go while the server thread reads it. One fixed date gets its headers delayed by 500 ms, so a
 * request for it answers after one sent later. open builds DailyPunchPersonActivity and returns
 * the fragment hosted in its container.
 */
package com.elnoren.mobile.office.attendance.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.bean.LateEarlyEntity;
import com.elnoren.mobile.office.bean.OutParams;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import punch.dialog.DailyFilterDialog;

@RunWith(RobolectricTestRunner.class)
public class StatisticsListsTest {

    Application app;
    MockWebServer server;
    /** Replies by path and cpage ("path" or "path#2"); a missing one is a 500. */
    final Map<String, String> replies = new ConcurrentHashMap<>();
    ActivityController<? extends FragmentActivity> controller;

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
                // queryParameter returns null when there is no cpage, so the key ends in "#null";
                // no test stores such a key, and the lookup falls back to the bare path.
                String body = replies.get(url.encodedPath() + "#" + url.queryParameter("cpage"));
                body = body != null ? body : replies.get(url.encodedPath());
                MockResponse reply = body != null ? new MockResponse().setBody(body) : new MockResponse().setResponseCode(500);
                // Only the earlier date in the last view-model test is delayed; its reply then
                // lands after the reply for the date picked later.
                return "2026-01-01".equals(url.queryParameter("date")) ? reply.setHeadersDelay(500, TimeUnit.MILLISECONDS) : reply;
            }
        });
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.close();
        }
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    /**
     * Builds a success reply with count users, whose uids run from 0 and whose names are U plus
     * the uid, plus the total; for example, users(3, 13) lists three users but reports 13 in all.
     */
    static String users(int count, int total) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            list.append(i > 0 ? "," : "").append("{\"uid\":\"").append(i).append("\",\"uname\":\"U").append(i).append("\"}");
        }
        return "{\"success\":true,\"data\":{\"total\":" + total + ",\"unpunchList\":[" + list + "]}}";
    }

    DailyPunchPersonFragment open(Intent intent) {
        controller = Robolectric.buildActivity(DailyPunchPersonActivity.class, intent).setup();
        // The fragment is found in dailyPunchContainer, so it exists only after setup has run.
        return (DailyPunchPersonFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.dailyPunchContainer);
    }

    @Test
    public void theUnPunchedListLoadsPagesUntilAShortOne() throws Exception {
        // Only page 1 has a reply, so the first request for page 2 gets a 500.
        replies.put("/apis/statistics/getDailyUnPunched#1", users(10, 13));
        DailyPunchPersonFragment fragment = open(new Intent(app, DailyPunchPersonActivity.class)
                .putExtra("dateTime", 1700000000000L).putExtra("departmentId", 5).putExtra("duty", 1).putExtra("seq", 2)
                .putExtra("punchName", "Evening"));
        HttpUrl first = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        // The intent extras become query parameters: departmentId goes to groupId, duty and seq
        // pass as they are, and dateTime is formatted as date.
        assertEquals("5", first.queryParameter("groupId"));
        assertEquals("1", first.queryParameter("duty"));
        assertEquals("2", first.queryParameter("seq"));
        assertEquals(com.elnoren.mobile.office.utils.DateUtils.formatDate(1700000000000L), first.queryParameter("date"));
        PunchViewModelTest.await(() -> fragment.clockUsers.size() == 10);
        // 10 of 13 users are loaded, so the footer still offers more.
        assertTrue(fragment.loadMoreFooter.hasMore);

        // page 2 fails first; the footer stops loading and a tap asks for page 2 again
        fragment.loadMoreFooter.performClick();
        assertEquals("2", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("cpage"));
        PunchViewModelTest.await(() -> !fragment.loadMoreFooter.isLoading());
        // The page 2 reply of 3 users brings the list to the total of 13, so no more pages are
        // offered.
        replies.put("/apis/statistics/getDailyUnPunched#2", users(3, 13));
        fragment.loadMoreFooter.performClick();
        assertEquals("2", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("cpage"));
        PunchViewModelTest.await(() -> fragment.clockUsers.size() == 13);
        assertFalse(fragment.loadMoreFooter.hasMore);
        assertEquals(13, fragment.adapter.getItemCount());
        assertEquals(View.GONE, fragment.errorLayout.getVisibility());
        assertEquals(View.GONE, fragment.loadingView.getVisibility());
    }

    @Test
    public void anEmptyDayShowsNoDataAndAFailedOneTheError() throws Exception {
        // A reply with no users and total 0 shows wf_no_data in the error layout.
        replies.put("/apis/statistics/getDailyUnPunched", users(0, 0));
        DailyPunchPersonFragment fragment = open(new Intent(app, DailyPunchPersonActivity.class));
        PunchViewModelTest.await(() -> fragment.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.wf_no_data), fragment.errorLayout.messageView.getText().toString());

        // With no replies every request gets a 500, so the reload shows wf_data_error and leaves
        // the adapter empty.
        replies.clear();
        fragment.reload(System.currentTimeMillis(), 0);
        PunchViewModelTest.await(() -> app.getString(R.string.wf_data_error).equals(fragment.errorLayout.messageView.getText().toString()));
        assertEquals(0, fragment.adapter.getItemCount());
    }

    @Test
    public void theDailyTabCountsThePickedDayNarrowsByTheFilterAndOpensTheUnPunched() throws Exception {
        controller = Robolectric.buildActivity(AttendanceStatisticsActivity.class, new Intent(app, AttendanceStatisticsActivity.class)).setup();
        DailyStatisticsFragment fragment = (DailyStatisticsFragment) ((AttendanceStatisticsActivity) controller.get()).fragments.get(0);
        PunchViewModelTest.await(() -> fragment.counts.size() == 5); // today's, all failed
        // These totals take effect only for requests after this point, when the first cell of the
        // calendar grid is tapped.
        replies.put("/apis/statistics/getDailyUnPunched", users(0, 4));
        replies.put("/apis/statistics/getDailyAbsent", "{\"success\":true,\"data\":{\"total\":2}}");
        ((ViewGroup) fragment.dateSelectLayout.calendar.grid.getChildAt(0)).getChildAt(0).performClick();
        RecyclerView list = fragment.requireView().findViewById(R.id.dailyRecyclerView);
        // Counts 1 and 2 take the un-punched total (4) and the absent total (2).
        PunchViewModelTest.await(() -> fragment.counts.get(1) == 4 && fragment.counts.get(2) == 2);
        assertEquals(app.getString(R.string.ms_user_count, 2), row(list, 1).countText.getText().toString());
        List<String> dates = new ArrayList<>();
        // getRequestCount is the number received so far, and each takeRequest returns one in
        // arrival order; only the getDaily requests' dates are kept.
        for (int i = server.getRequestCount(); i > 0; i--) {
            HttpUrl url = server.takeRequest().getRequestUrl();
            if (url.encodedPath().startsWith("/apis/statistics/getDaily")) {
                dates.add(url.queryParameter("date"));
            }
        }
        String day = DateUtils.formatDate(fragment.dateSelectLayout.getSelectDate().getTime());
        // The first five daily requests are for today's load, and the next five all carry the
        // picked day.
        assertEquals(Collections.nCopies(5, day), dates.subList(5, 10));

        // The first row opens DailyPunchPersonActivity with the picked day's time in dateTime.
        row(list, 0).itemView.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DailyPunchPersonActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(fragment.dateSelectLayout.getSelectDate().getTime(), started.getLongExtra("dateTime", 0));

        fragment.requireView().findViewById(R.id.filterTv).performClick();
        DailyFilterDialog dialog = (DailyFilterDialog) ShadowDialog.getLatestDialog();
        RecyclerView options = dialog.findViewById(R.id.recyclerView);
        // The dialog's options are measured and laid out in 480 by 1600 pixels so that the holder
        // at position 0 exists to be clicked.
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 480, 1600);
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog.confirmTextView.performClick();
        ShadowLooper.idleMainLooper();
        // Picking the first filter option and confirming leaves four rows, the first labelled
        // daily_filter_late_absent.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.daily_filter_late_absent), row(list, 0).nameText.getText().toString());
    }

    /**
     * Casts to MonthlyStatisticsAdapter.ViewHolder; this returns null for a position that has not
     * been laid out.
     */
    static MonthlyStatisticsAdapter.ViewHolder row(RecyclerView list, int position) {
        return (MonthlyStatisticsAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void eachDailyListLoadDeliversOneResultAndNullOnError() throws Exception {
        replies.put("/apis/statistics/getDailyOut", "{\"success\":true,\"data\":{\"outList\":[]}}");
        DailyOutViewModel viewModel = new DailyOutViewModel(app);
        List<OutParams> results = new ArrayList<>();
        viewModel.getOutResult().observeForever(results::add);
        ASQueryParams params = new ASQueryParams();
        params.setDate("2026-01-02");
        params.setDateTime("2026-01-02 10:00:00");
        params.setOrgId(3);
        params.setEnc("signed");
        // Page 2 is sent as cpage, and orgId 3 is sent as groupId; the one result delivered is not
        // null.
        viewModel.loadOut(2, 10, params);
        PunchViewModelTest.await(() -> results.size() == 1);
        assertNotNull(results.get(0));
        HttpUrl url = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("2", url.queryParameter("cpage"));
        assertEquals("3", url.queryParameter("groupId"));

        // After clearing the replies, page 1 gets a 500 and is delivered as a null result.
        replies.clear();
        viewModel.loadOut(1, 10, params);
        PunchViewModelTest.await(() -> results.size() == 2);
        assertNull(results.get(1));

        DailyLeaveViewModel leave = new DailyLeaveViewModel(app);
        List<Object> types = new ArrayList<>();
        leave.getLeaveTypeResult().observeForever(types::add);
        replies.put("/apis/statistics/getLeaveTypes", "{\"success\":true}");
        leave.loadLeaveTypes(params);
        PunchViewModelTest.await(() -> types.size() == 1);
        // The first take removes the failed page 1 request still queued, so the next one is the
        // leave-type request, which carries no cpage.
        server.takeRequest(5, TimeUnit.SECONDS);
        assertNull(server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("cpage"));
        assertNotNull(types.get(0));

        // the late reply for the day picked before does not overwrite the count of the day picked after it
        DailyStatisticsViewModel unPunched = new DailyStatisticsViewModel(app);
        List<Object> counts = new ArrayList<>();
        unPunched.getUnPunchedResult().observeForever(counts::add);
        // The same params object is changed between the two calls, so the first request is for the
        // delayed date and the second for the other one.
        params.setDate("2026-01-01");
        unPunched.loadUnPunched(1, 10, params);
        params.setDate("2026-01-02");
        unPunched.loadUnPunched(1, 10, params);
        // The one-second sleep outlasts the 500 ms delay, so a late first reply would already be
        // counted; only one result must arrive.
        Thread.sleep(1000);
        PunchViewModelTest.await(() -> counts.size() > 0);
        assertEquals(1, counts.size());
    }

    @Test
    public void aUsersLateRowsShowTheMissInHoursAndMinutes() {
        LateEarlyEntity late = new LateEarlyEntity();
        late.hours = 1;
        late.minutes = 20;
        LateEarlyEntity onlyHours = new LateEarlyEntity();
        onlyHours.hours = 2;
        LateEarlyEntity none = new LateEarlyEntity();
        FrameLayout parent = new FrameLayout(app);

        MonthlyUserLateEarlyAdapter adapter = new MonthlyUserLateEarlyAdapter(Arrays.asList(late, onlyHours, none), true);
        // One hour and twenty minutes uses late_hourmin; a row with zero hours and minutes hides
        // its duration.
        assertEquals(app.getString(R.string.late_hourmin, 1, 20), duration(adapter, parent, 0).getText().toString());
        assertEquals(View.GONE, duration(adapter, parent, 2).getVisibility());
        // With false the adapter uses the early strings, and a row with hours only uses
        // early_hour.
        MonthlyUserLateEarlyAdapter early = new MonthlyUserLateEarlyAdapter(Arrays.asList(late, onlyHours), false);
        assertEquals(app.getString(R.string.early_hour, 2), duration(early, parent, 1).getText().toString());
    }

    /**
     * Creates a holder for view type 0, binds it at position and returns its duration text view.
     */
    static TextView duration(MonthlyUserLateEarlyAdapter adapter, FrameLayout parent, int position) {
        MonthlyUserLateEarlyAdapter.ItemViewHolder2 holder = (MonthlyUserLateEarlyAdapter.ItemViewHolder2) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.durationView;
    }
}
