/*
 * Checks AboutSuperlibActivity's update check, how it handles cancellation, the rating entry and
 * version comparison, with ApiRequest pointed at a MockWebServer whose replies each test queues.
 * Tapping rlUpgrade sends a check carrying the signed-in puid. A result 1 reply offering a version
 * shows a dialog, the red tag and the version text, while a result 0 reply shows its errorMsg as a
 * toast. setUp signs in user 42 and resets the static Global.verName and Global.isSwitchApk fields
 * because they persist across tests.
 */
package com.elnoren.mobile.settings;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.elnoren.document.Global;
import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import update.UpdateIgnoreHelper;

@RunWith(RobolectricTestRunner.class)
public class AboutSuperlibActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        SplashActivityTest.signIn(app, "42");
        Global.verName = "";
        Global.isSwitchApk = false;
        server = new MockWebServer();
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
        Global.verName = "";
    }

    @Test
    public void aNewerVersionIsOfferedAndCanBeIgnoredOrDownloaded() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"msg\":{\"apkInfo\":{\"version\":\"1.0.1\","
                + "\"downloadurl\":\"http://d.example/app.apk\",\"message\":\"新功能\"}}}"));
        try (ActivityController<AboutSuperlibActivity> controller = Robolectric.buildActivity(AboutSuperlibActivity.class).setup()) {
            AboutSuperlibActivity activity = controller.get();
            activity.findViewById(R.id.rlUpgrade).performClick();
            await(() -> ShadowDialog.getLatestDialog() != null);
            // The timeout makes a missing request fail the test instead of blocking it.
            assertEquals("42", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("puid"));
            assertEquals(View.VISIBLE, activity.redTag.getVisibility());
            assertEquals("1.0.1", activity.newVersionText.getText().toString());

            Dialog dialog = ShadowDialog.getLatestDialog();
            // The neutral button records the offered version as ignored and dismisses the dialog.
            dialog.findViewById(R.id.btn_neutral).performClick();
            assertEquals("1.0.1", UpdateIgnoreHelper.getIgnoredVersion(app));
            assertFalse(dialog.isShowing());

            activity.findViewById(R.id.rlUpgrade).performClick();
            // The positive button starts an ACTION_VIEW intent for the download URL, read back
            // from Robolectric's record of started activities.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
            Intent download = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://d.example/app.apk", download.getDataString());
        }
    }

    @Test
    public void aCheckLeftOrCancelledHidesItsSpinnerAndTheNextCheckCompletes() throws Exception {
        MockResponse refusal = new MockResponse().setBody("{\"result\":0,\"errorMsg\":\"维护中\"}");
        try (ActivityController<AboutSuperlibActivity> controller = Robolectric.buildActivity(AboutSuperlibActivity.class).setup()) {
            AboutSuperlibActivity activity = controller.get();
            activity.findViewById(R.id.rlUpgrade).performClick();
            // Nothing is queued yet, so MockWebServer holds the request open and the spinner stays
            // up.
            await(() -> activity.waitingView.getVisibility() == View.VISIBLE);
            // The reply is queued only after the pause, so the answer arrives while the activity
            // is paused and must still hide the spinner.
            controller.pause();
            server.enqueue(refusal);
            await(() -> activity.waitingView.getVisibility() == View.GONE);
            controller.resume();

            activity.findViewById(R.id.rlUpgrade).performClick();
            await(() -> activity.waitingView.getVisibility() == View.VISIBLE);
            // The back press cancels the pending check. Two refusals are queued, one for the
            // cancelled request and one for the new tap, and the toast plus the hidden spinner
            // show that the new check completed.
            activity.onBackPressed();
            server.enqueue(refusal);
            server.enqueue(refusal);
            activity.findViewById(R.id.rlUpgrade).performClick();
            await(() -> "维护中".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, activity.waitingView.getVisibility());
        }
    }

    @Test
    public void ratingWithoutAMarketAppDoesNotCrash() {
        // With this set, startActivity throws when no activity resolves the intent, so the click
        // must survive that and leave no started activity.
        shadowOf(app).checkActivities(true);
        try (ActivityController<AboutSuperlibActivity> controller = Robolectric.buildActivity(AboutSuperlibActivity.class).setup()) {
            controller.get().findViewById(R.id.rlScore).performClick();
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void aServerRefusalIsShownAndVersionsCompareBySegment() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"errorMsg\":\"维护中\"}"));
        try (ActivityController<AboutSuperlibActivity> controller = Robolectric.buildActivity(AboutSuperlibActivity.class).setup()) {
            AboutSuperlibActivity activity = controller.get();
            activity.findViewById(R.id.rlUpgrade).performClick();
            await(() -> "维护中".equals(ShadowToast.getTextOfLatestToast()));

            // isNewerVersion is true when Global.verName is ahead of the argument segment by
            // segment. 1.10 beats 1.9 because 10 is compared with 9 as numbers, 1.10 is not ahead
            // of 1.10.0, and 1.0.1 beats 1.0 on its third segment.
            Global.verName = "1.10";
            assertTrue(activity.isNewerVersion("1.9"));
            assertFalse(activity.isNewerVersion("1.10.0"));
            Global.verName = "1.0.1";
            assertTrue(activity.isNewerVersion("1.0"));
        }
    }
}
