/*
 * These tests drive ScheduleDetailActivity in its two modes. With typeFrom 0 it edits a stored
 * schedule found by scheduleID; with typeFrom 1 it builds a new schedule from the attachment JSON
 * passed in attContent. setUp signs in account "42", empties the schedule table through the
 * ScheduleLabelStore singleton and points the API at the MockWebServer. stored() inserts fixture
 * rows and open() builds the activity, keeping its controller so tearDown can destroy it.
 * Assertions read the store directly to check saves, read state and done state, and read the
 * result intent for the FORWARD_SCHEDULE_STATE flag.
 */
package com.elnoren.mobile.mobileoa.schedule;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.forward.ForwardParams;
import com.elnoren.mobile.note.ui.ShowNoteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import api.ApiRequest;
import json.HttpJsonClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailActivityTest {

    /**
     * A note attachment whose creator is X and whose cid is c. With an empty title, the screen
     * builds its title from the creator, and the cid becomes the noteId of the note screen.
     */
    static final String NOTE = "{\"attachmentType\":2,\"att_note\":{\"creatorName\":\"X\",\"title\":\"\",\"cid\":\"c\"}}";

    Context app = RuntimeEnvironment.getApplication();
    ScheduleLabelStore store;
    ActivityController<ScheduleDetailActivity> controller;
    MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        SplashActivityTest.signIn(RuntimeEnvironment.getApplication(), "42");
        store = ScheduleLabelStore.getInstance(app);
        // The store is a shared singleton, so rows left by an earlier test would otherwise change
        // ids and the results of querySchedules("42").
        store.getWritableDatabase().delete("schedule", null, null);
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // The controller is still null if a test failed before its first open().
        if (controller != null) {
            controller.destroy();
        }
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    ScheduleDetailActivity open(Intent intent) {
        // setClass fills in the component, so callers only supply extras. Keeping the controller
        // in the field lets tearDown destroy the activity that was opened last.
        controller = Robolectric.buildActivity(ScheduleDetailActivity.class,
                intent.setClass(app, ScheduleDetailActivity.class)).setup();
        return controller.get();
    }

    /**
     * The id is read after insertSchedule, and the tests rely on the insert filling it in so they
     * can reopen the same row.
     */
    int stored(String title, int donestate) {
        ScheduleInfo info = new ScheduleInfo();
        info.title = title;
        info.content = "";
        info.account = "42";
        info.donestate = donestate;
        store.insertSchedule(info);
        return info.id;
    }

    @Test
    public void editingSavesTheNewTitleAndReturnsTheState() {
        int id = stored("A", 0);
        // a schedule that is not stored (deleted) closes the screen
        assertTrue(open(new Intent().putExtra("typeFrom", 0).putExtra("scheduleID", id + 1)).isFinishing());
        // The first controller is destroyed here because the next open() replaces the field, and
        // tearDown would never reach it.
        controller.destroy();
        ScheduleDetailActivity activity = open(new Intent().putExtra("typeFrom", 0).putExtra("scheduleID", id));
        assertEquals("A", activity.titleEdit.getText().toString());
        activity.titleEdit.setText("B 9:30");
        activity.findViewById(R.id.btnRight).performClick();

        // with no time picked, the changed title names one
        assertEquals("B 9:30", store.querySchedule(id).getTitle());
        // For example, the title "B 9:30" stores a happentime that formats back to "09:30".
        assertEquals("09:30", ScheduleTimeUtils.formatTime(store.querySchedule(id).happentime));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("FORWARD_SCHEDULE_STATE", false));
    }

    @Test
    public void aPastScheduleIsMarkedReadAndABlankTitleIsNotSaved() {
        int id = stored("A", 0);
        ScheduleInfo past = store.querySchedule(id);
        // A happentime of 1000 is far in the past, so opening the screen must set readstate to 1.
        past.happentime = 1000;
        store.updateSchedule(past);
        ScheduleDetailActivity activity = open(new Intent().putExtra("typeFrom", 0).putExtra("scheduleID", id));
        assertEquals(1, store.querySchedule(id).readstate);
        // A title of only spaces is refused: the screen stays open and the stored title is still
        // "A".
        activity.titleEdit.setText("  ");
        activity.findViewById(R.id.btnRight).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("A", store.querySchedule(id).getTitle());

        // The title still differs from the stored one, so back asks for confirmation. Once it is
        // restored to "A", back closes the screen without asking.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        activity.titleEdit.setText("A");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNoteAttachmentMakesANewScheduleThatOpensTheNote() {
        ScheduleDetailActivity activity = open(new Intent().putExtra("typeFrom", 1).putExtra("attContent", NOTE));
        assertEquals("【X】 笔记", activity.titleEdit.getText().toString());

        ViewGroup row = (ViewGroup) activity.attachmentLayout.getChildAt(0);
        // In an attachment row, child 0 opens the attached note and child 1 removes the
        // attachment, as the next test shows.
        row.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowNoteActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c", started.getStringExtra("noteId"));

        activity.findViewById(R.id.btnRight).performClick();
        ScheduleInfo saved = store.querySchedules("42").get(0);
        assertEquals("【X】 笔记", saved.getTitle());
        // The attachment JSON is stored exactly as it was passed in.
        assertEquals(NOTE, saved.getAttContent());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("FORWARD_SCHEDULE_STATE", false));
    }

    @Test
    public void removingTheAttachmentDropsItAndLeavingANewScheduleReturnsFalse() {
        ScheduleDetailActivity activity = open(new Intent().putExtra("typeFrom", 1).putExtra("attContent", NOTE));
        ViewGroup row = (ViewGroup) activity.attachmentLayout.getChildAt(0);
        row.getChildAt(1).performClick();
        // Removing the only attachment blanks attContent as well as emptying the list.
        assertEquals("", activity.attContent);
        assertTrue(activity.attachments.isEmpty());

        activity.onBackPressed();
        // The positive button confirms leaving. The main looper is then idled so that the finish
        // posted by the dialog runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The default is true, so reading false proves the screen set the flag explicitly. No row
        // was saved.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("FORWARD_SCHEDULE_STATE", true));
        assertTrue(store.querySchedules("42").isEmpty());
    }

    @Test
    public void forwardingHandsTheScheduleToTheForwardScreen() {
        int id = stored("A", 0);
        ScheduleDetailActivity activity = open(new Intent().putExtra("typeFrom", 0).putExtra("scheduleID", id));
        activity.findViewById(R.id.btnRight2).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), started.getComponent().getClassName());
        ForwardParams params = HttpJsonClient.fromJson(started.getStringExtra("forwardParams"), ForwardParams.class);
        assertEquals(45, params.getSourceType());
        assertEquals(45, params.getSourceData().sourceType);
        assertEquals(45, params.getSourceData().getChatAttachment().getAttachmentType());
        assertEquals("A", params.getSourceData().getChatAttachment().att_schedule.title);
    }

    @Test
    public void tappingDoneStoresItAndSyncs() throws Exception {
        // An empty reply is queued for the sync request that marking the schedule done sends.
        server.enqueue(new MockResponse());
        int id = stored("A", 0);
        ScheduleDetailActivity activity = open(new Intent().putExtra("typeFrom", 0).putExtra("scheduleID", id));
        activity.findViewById(R.id.detail_done_icon).performClick();

        assertEquals(1, store.querySchedule(id).donestate);
        assertTrue(activity.isFinishing());
        RecordedRequest sync = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        // The sync body is JSON carrying the new donestate.
        assertTrue(sync.getBody().readUtf8().contains("\"donestate\":1"));
    }
}
