/*
 * These tests cover approval list rows and two approval network tasks. The row delegates decide
 * through isMatch which JSON-built ApprovalInfo they render. They create holders against a
 * FrameLayout parent owned by a bare Activity, and bind fills or resets the views, so started
 * activities can be read from that activity's shadow. The two tasks call the MockWebServer and
 * report through callbacks into the shared results list, and the tests poll that list with await.
 * Each test gets a fresh server and activity; tearDown destroys the activity before the server is
 * removed.
 */
package com.elnoren.mobile.mobileoa.approval;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.webapp.WebViewerParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequest;
import json.HttpJsonClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {

    MockWebServer server;
    ActivityController<Activity> controller;
    Activity activity;
    /**
     * Callbacks from both tasks append here in arrival order, so each assertion indexes by how
     * many results it has already awaited.
     */
    List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        // A plain Activity is enough to inflate rows and to record the activities that row clicks
        // start.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    static ApprovalInfo info(String json) {
        // Parsing goes through HttpJsonClient, the same client the app uses, so the field names in
        // the test JSON must match ApprovalInfo's mapping.
        return HttpJsonClient.fromJson(json, ApprovalInfo.class);
    }

    @Test
    public void myApprovalRowOpensItsPageAndShowsNewTasksInYellow() {
        ApprovalMsgDelegate delegate = new ApprovalMsgDelegate();
        // By the assertions below, a row matches only when the current user is the applicant and
        // aprvStatusTypeId is 2. Status 1, or a different applicant, is rejected.
        ApprovalInfo mine = info("{\"currentUserId\":\"1\",\"applicantUserId\":\"1\",\"aprvStatusTypeId\":2,"
                + "\"approveTitle\":\"Trip\",\"linkUrl\":\"https://oa.example/a\",\"taskFlag\":\"new\"}");
        assertTrue(delegate.isMatch(mine));
        assertFalse(delegate.isMatch(info("{\"currentUserId\":\"1\",\"applicantUserId\":\"1\",\"aprvStatusTypeId\":1}")));
        assertFalse(delegate.isMatch(info("{\"currentUserId\":\"1\",\"applicantUserId\":\"2\",\"aprvStatusTypeId\":2}")));

        ApprovalMsgDelegate.MsgViewHolder holder = (ApprovalMsgDelegate.MsgViewHolder)
                delegate.createViewHolder(new FrameLayout(activity), 0);
        delegate.bind(holder, 0, mine);
        assertEquals("Trip", holder.titleView.getText().toString());
        // taskFlag "new" is what turns the card background yellow.
        assertEquals(Color.YELLOW, ((ColorDrawable) holder.cardLayout.getBackground()).getColor());
        holder.cardLayout.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://oa.example/a",
                ((WebViewerParams) started.getSerializableExtra("webViewerParams")).url);

        // a recycled row without a new task loses the yellow
        delegate.bind(holder, 0, info("{\"approveTitle\":\"Old\"}"));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) holder.cardLayout.getBackground()).getColor());
    }

    @Test
    public void absenceRowShowsItsSummaryOnceAndTheUnreadDot() {
        ApprovalAbsenceDelegate delegate = new ApprovalAbsenceDelegate();
        // aprvSummary is itself a JSON array held in a string, hence the double escaping. Each
        // key/value pair is shown as key:value, for example "Days:2".
        ApprovalInfo leave = info("{\"aprvStatusTypeId\":1,\"approveTitle\":\"Leave\","
                + "\"aprvSummary\":\"[{\\\"key\\\":\\\"Days\\\",\\\"value\\\":\\\"2\\\"}]\"}");
        assertTrue(delegate.isMatch(leave));
        ApprovalAbsenceDelegate.AbsenceViewHolder holder = (ApprovalAbsenceDelegate.AbsenceViewHolder)
                delegate.createViewHolder(new FrameLayout(activity), 0);
        delegate.bind(holder, 0, leave);
        // Binding the same holder twice must rebuild the summary rather than add to it, so only
        // one child remains.
        delegate.bind(holder, 1, leave);
        assertEquals(1, holder.summaryLayout.getChildCount());
        assertEquals("Days:2", ((TextView) holder.summaryLayout.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, holder.unreadView.getVisibility());
    }

    @Test
    public void submitFailsOnlyOnAnExplicitFalse() throws Exception {
        ApprovalSubmitCallback callback = new ApprovalSubmitCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailure(String message) {
                results.add(message);
            }
        };
        // Only a reply with "success":false fails the task. The empty object that follows still
        // counts as success.
        server.enqueue(new MockResponse().setBody("{\"success\":false}"));
        new ApprovalSubmitTask(callback, "d", "u", 3, 9).execute();
        await(() -> results.size() == 1);
        assertEquals("更新失败", results.get(0));
        // The query parameters keep the constructor's order: deptId, aprvUserId, aprvTypeId and
        // aprvId.
        assertEquals("/apis/approval/submit?deptId=d&aprvUserId=u&aprvTypeId=3&aprvId=9",
                server.takeRequest().getPath());

        server.enqueue(new MockResponse().setBody("{}"));
        new ApprovalSubmitTask(callback, "d", "u", 3, 9).execute();
        await(() -> results.size() == 2);
        assertEquals("ok", results.get(1));
    }

    @Test
    public void latestTipsArriveOrReportAFailure() throws Exception {
        List<LastedApprovalTips> tips = new ArrayList<>();
        LatestApprovalTipsCallback callback = new LatestApprovalTipsCallback() {
            @Override
            public void onSuccess(LastedApprovalTips t) {
                tips.add(t);
            }

            @Override
            public void onFailure(String message) {
                results.add(message);
            }
        };
        server.enqueue(new MockResponse().setBody("{\"count\":2,\"title\":\"Trip\"}"));
        new LatestApprovalTipsTask("d", "42", callback).execute();
        await(() -> tips.size() == 1);
        assertEquals(2, tips.get(0).count);

        // With the server stopped, the next request cannot connect, which drives the task into
        // onFailure with its fixed message.
        server.shutdown();
        new LatestApprovalTipsTask("d", "42", callback).execute();
        await(() -> results.size() == 1);
        assertEquals("请求失败", results.get(0));
    }
}
