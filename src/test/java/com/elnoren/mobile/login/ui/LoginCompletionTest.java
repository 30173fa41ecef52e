/*
 * These tests cover three login-completion screens under Robolectric: setting the account's real
 * name, recovering deleted units, and a chain of invitation-value screens. Each test queues canned
 * JSON replies on a MockWebServer in the order the screen will request them, then drives the UI
 * with clicks. It uses PunchViewModelTest.await to poll until the asynchronous reply has been
 * handled, then checks toasts, finishing state, activity results and the recorded request paths.
 * setUp points ApiRequest at the server through a system property and signs in account "42" before
 * every test. tearDown removes the property and stops the server, so no test sees another's
 * replies or base URL.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.login.personalInfo.UnitItem;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;
import com.elnoren.study.account.AccountManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import api.ApiRequest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LoginCompletionTest {

    Application app;
    MockWebServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        // The server URL must be published before any activity is built, because the screens start
        // their requests during setup.
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        // The signed-in account is the one whose name the first test later reads back from
        // AccountManager.
        SplashActivityTest.signIn(app, "42");
    }

    @After
    public void tearDown() throws Exception {
        // The property is cleared before shutdown, so nothing that runs later can resolve a base
        // URL to a dead server.
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    @Test
    public void realNameIsSavedToTheAccount() throws Exception {
        // MockWebServer serves replies first-in, first-out. The first click therefore gets the
        // failure (result 0 with errorMsg "taken") and the second click gets the success.
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"errorMsg\":\"taken\"}"));
        server.enqueue(new MockResponse().setBody("{\"result\":1}"));
        Bundle args = new Bundle();
        // isForceInput makes the name mandatory. The next lines check that the cancel button is
        // hidden and that back does not close the screen.
        args.putBoolean("isForceInput", true);
        ActivityController<CompleteUserNameActivity> screen = Robolectric.buildActivity(CompleteUserNameActivity.class,
                new Intent(app, CompleteUserNameActivity.class).putExtra("args", args)).setup();
        CompleteUserNameActivity activity = screen.get();
        assertEquals(View.GONE, activity.findViewById(R.id.btnCancel).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.etName)).setText("Ann Lee");
        activity.findViewById(R.id.btnOk).performClick();
        // The failed save shows the server's errorMsg as a toast and leaves the screen open, so
        // the user can retry.
        PunchViewModelTest.await(() -> "taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btnOk).performClick();
        PunchViewModelTest.await(activity::isFinishing);
        assertEquals("Ann Lee", AccountManager.getInstance().getAccount().getName());
        // takeRequest returns the oldest recorded request, which is the failed attempt. It already
        // carries the name, with the space encoded as %20.
        assertTrue(server.takeRequest().getPath().contains("name=Ann%20Lee"));
        screen.close();
    }

    @Test
    public void deletedUnitsAreListedAndRecovered() throws Exception {
        // Three replies are queued in request order: the list holding one deleted unit with
        // recoverId 9, a failed recovery whose msg becomes the toast, and then a successful
        // recovery.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":[{\"unitname\":\"School\",\"uname\":\"ann\",\"recoverId\":9}]}"));
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"msg\":\"try later\"}"));
        server.enqueue(new MockResponse().setBody("{\"result\":1}"));
        ActivityController<DelUnitsActivity> screen = Robolectric.buildActivity(DelUnitsActivity.class).setup();
        DelUnitsActivity activity = screen.get();
        // The list loads asynchronously, so the test waits until the unit has been parsed into
        // activity.units.
        PunchViewModelTest.await(() -> activity.units.size() == 1);
        SwipeRecyclerView list = activity.findViewById(R.id.rvUnit);
        // A RecyclerView has no child rows until it is measured and laid out, so without these two
        // calls getChildAt(0) would have nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("School", ((TextView) row.findViewById(R.id.tvUnitName)).getText().toString());
        // The row shows the unit's uname after a fixed label, not the unit name.
        assertEquals("Organisation ID: ann", ((TextView) row.findViewById(R.id.tvAccountID)).getText().toString());

        activity.recoverUnit(activity.units.get(0));
        PunchViewModelTest.await(() -> "try later".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        UnitItem unit = activity.units.get(0);
        activity.recoverUnit(unit);
        PunchViewModelTest.await(activity::isFinishing);
        // Once every listed unit is recovered, the screen finishes with RESULT_OK, an
        // all-recovered flag and the parcelled list of recovered units.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("isRecoverdAllUnit", false));
        ArrayList<UnitItem> recovered = result.getParcelableArrayListExtra("recoverdUnits");
        assertEquals(9, recovered.get(0).getRecoverId());
        // The first two recorded requests are the list load and the failed recovery; only the
        // third is the successful one.
        server.takeRequest();
        server.takeRequest();
        assertTrue(server.takeRequest().getPath().contains("recoverId=9"));
        screen.close();
    }

    @Test
    public void invitationValueIsValidatedStepByStep() throws Exception {
        // A reply with result 4 describes a further field through des, field and invitecode, which
        // makes the screen open another value screen for a result. A reply with result 2 ends the
        // chain and carries msgOk for the toast.
        server.enqueue(new MockResponse().setBody("{\"result\":4,\"msg\":{\"des\":\"Class\",\"field\":\"class name\",\"invitecode\":\"c2\"}}"));
        server.enqueue(new MockResponse().setBody("{\"result\":2,\"msgOk\":\"ok\"}"));
        Intent start = new Intent(app, CompleteValueActivity.class).putExtra("inviteCode", "c1").putExtra("accountType", 3)
                .putExtra("title", "Student number").putExtra("hint", "number");
        ActivityController<CompleteValueActivity> screen = Robolectric.buildActivity(CompleteValueActivity.class, start).setup();
        CompleteValueActivity activity = screen.get();
        assertEquals("Student number", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) activity.findViewById(R.id.editGroupName)).setText("2024");
        activity.findViewById(R.id.btnRight).performClick();
        PunchViewModelTest.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The query keeps the order invitecode, accountType, value, using the values from the
        // starting intent and the typed text.
        assertTrue(server.takeRequest().getPath().endsWith("invitecode=c1&accountType=3&value=2024"));
        // the next field opens, and its result is the one this screen waits for
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("Class", next.intent.getStringExtra("title"));
        assertEquals("c2", next.intent.getStringExtra("inviteCode"));

        // The captured intent is started as its own activity to play the next step of the chain,
        // which consumes the second queued reply.
        ActivityController<CompleteValueActivity> nextScreen = Robolectric.buildActivity(CompleteValueActivity.class, next.intent).setup();
        CompleteValueActivity nextActivity = nextScreen.get();
        ((EditText) nextActivity.findViewById(R.id.editGroupName)).setText("1A");
        nextActivity.findViewById(R.id.btnRight).performClick();
        PunchViewModelTest.await(nextActivity::isFinishing);
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(nextActivity).getResultIntent().getBooleanExtra("refreshTabHost", false));
        nextScreen.close();

        // Feeding the child's RESULT_OK back into the first screen makes it finish as well,
        // passing isSwitchAccount up to its caller.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(nextActivity).getResultIntent());
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isSwitchAccount", false));
        screen.close();
    }
}
