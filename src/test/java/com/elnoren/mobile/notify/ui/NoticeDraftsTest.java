/*
 * Tests the notice draft list against a local draft table and a mock HTTP server. setUp signs in
 * as user "42" and points ApiRequest at the MockWebServer through a system property. It empties
 * the "draft" table and saves two drafts: "a" with sourceType 0 and "b" with 1000. showFolderList
 * then attaches the list fragment to a bare FragmentActivity. Each test drives one path of the
 * fragment (listing, search, editor launch, delete, folder clear) and checks fragment.notices, the
 * started intent, DataStore, the table or the recorded request. tearDown clears the property and
 * stops the server so later test classes get the default API base.
 */
package com.elnoren.mobile.notify.ui;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.notify.NoticeInfo;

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
import attachment.AttachmentSource;
import datastore.DataStore;
import draft.ScheduleLabelDao;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Every list refresh ends in updateRightButtonState, whose colours are blanked literals of the
 * first commit (Color.parseColor("") throws): each case checks what was done before that throw.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDraftsTest {

    /**
     * Started in setUp, and its root URL becomes the API base; each test queues only the replies
     * it needs.
     */
    MockWebServer server = new MockWebServer();
    ActivityController<FragmentActivity> host;
    ScheduleLabelDao dao;
    NoticeDraftListFragment fragment;

    @Before
    public void setUp() throws Exception {
        SplashActivityTest.signIn(RuntimeEnvironment.getApplication(), "42");
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        dao = ScheduleLabelDao.getInstance(RuntimeEnvironment.getApplication());
        // Removing every row keeps drafts left by an earlier test from changing the counts
        // asserted here.
        dao.getWritableDatabase().delete("draft", null, null);
        // The two drafts differ by sourceType: the folder list takes 0 and leaves out 1000, so it
        // starts with one entry.
        dao.save(draft("a", "Trip", 0));
        dao.save(draft("b", "Letter", 1000));
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        host.destroy();
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    /**
     * Builds a NoticeInfo with only id, title and sourceType set; every other field keeps its
     * default.
     */
    static NoticeInfo draft(String uuid, String title, int sourceType) {
        NoticeInfo notice = new NoticeInfo();
        notice.uu_id = uuid;
        notice.title = title;
        notice.sourceType = sourceType;
        return notice;
    }

    /**
     * Uses the folder source type, and commitNow runs the fragment through its first load on this
     * thread, so notices is already filled when the call ends in the expected exception.
     */
    void showFolderList() {
        Bundle args = new Bundle();
        args.putInt(AttachmentSource.KEY_SOURCE_TYPE, AttachmentSource.SOURCE_TYPE_FOLDER);
        fragment = NoticeDraftListFragment.newInstance(args);
        assertThrows(StringIndexOutOfBoundsException.class, () -> host.get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, fragment).commitNow());
    }

    @Test
    public void theFolderListHidesLettersUnlessItShowsTheFolderHeader() {
        showFolderList();
        // Of the two saved drafts only "a" (sourceType 0) is listed.
        assertEquals(1, fragment.notices.size());
        assertEquals("a", ((NoticeInfo) fragment.notices.get(0)).getUu_id());
    }

    @Test
    public void aSearchListsTheDraftsWhoseTitleHoldsTheKeyword() {
        // The search screen builds this same fragment type, so the search behaviour checked on the
        // list fragment is the one that screen uses.
        assertTrue(new NoticeDraftSearchActivity().createSearchFragment() instanceof NoticeDraftListFragment);
        showFolderList();
        // "c" is saved after the first load, so only the search reload can find it; "Trip" matches
        // "Trip" and "Trip back", giving 2.
        dao.save(draft("c", "Trip back", 0));
        assertThrows(StringIndexOutOfBoundsException.class, () -> fragment.onSearch("Trip"));
        assertEquals(2, fragment.notices.size());
    }

    @Test
    public void aRichTextDraftOpensInTheEditorWithItsJson() {
        showFolderList();
        NoticeInfo notice = draft("a", "Trip", 0);
        notice.isRtf = 1;
        // startEditor is called directly with isRtf 1; the draft travels as JSON in DataStore
        // under "noticeInfo" rather than as an intent extra.
        fragment.startEditor(notice);
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CreateNoticeEditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(AttachmentSource.SOURCE_TYPE_NOTICE_DRAFT, started.getIntExtra(AttachmentSource.KEY_SOURCE_TYPE, 0));
        assertTrue(DataStore.getInstance().<String>get("noticeInfo").contains("\"uu_id\":\"a\""));
    }

    @Test
    public void aConfirmedDeleteRemovesTheDraft() {
        showFolderList();
        fragment.onDeleteNotice((NoticeInfo) fragment.notices.get(0));
        // The positive button confirms the delete; the removal and reload are posted to the main
        // looper, which idle then drains.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertThrows(StringIndexOutOfBoundsException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        // The table now holds only "b", while the fragment's list, which never showed "b", is
        // empty.
        assertEquals(1, dao.queryDrafts(0).size());
        assertEquals("b", dao.queryDrafts(0).get(0).getUu_id());
        assertTrue(fragment.notices.isEmpty());
    }

    @Test
    public void clearingAFolderClearsItsDraftsOnTheServerAndHere() throws Exception {
        // Queued before the dialog so the clear request gets this success reply.
        server.enqueue(new MockResponse().setBody("{\"result\":1}"));
        showFolderList();
        fragment.showClearDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // await keeps running the main looper on a condition that never holds, so it returns by
        // the expected exception after the clear has been sent and the list reloaded.
        assertThrows(StringIndexOutOfBoundsException.class, () -> await(() -> false));
        RecordedRequest request = server.takeRequest();
        assertEquals("/apis/notice/clearDrafts", request.getPath());
        // "0%2C14" is the form-encoded "0,14": the folder clear sends two source types in one
        // comma-separated field.
        assertTrue(request.getBody().readUtf8().contains("sourceType=0%2C14"));
        // Locally the folder's draft is removed and the other row stays; the list shown is empty.
        assertEquals(1, dao.queryDrafts(0).size());
        assertTrue(fragment.notices.isEmpty());
    }
}
