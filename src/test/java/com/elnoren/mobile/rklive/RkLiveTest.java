/*
 * Robolectric tests cover the live-class parts: the per-account replay jump-time store, the
 * RkChapterDao chapter and course tables and their upgrade, the JS bridge, the password-protected
 * zip extractor, orientation handling in the live activity, the download manager list and the
 * share dialog. setUp clears the RkChapterDao singleton and signs in account "42", and tearDown
 * closes and clears the singleton again, so each test opens its own database. The private helpers
 * work below the screens under test: insertChapter writes raw chapter rows, columns reads each
 * column's declared type, makeZip builds an AES-encrypted zip, and clickDeleteMenu lays out the
 * download list and taps a row's swipe-menu item.
 */
package com.elnoren.mobile.rklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownloadProvider;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tags.DownloadProgress;
import tags.TagBox;
import tags.TagCarrier;
import tags.TagHolder;
import tags.TagState;

@RunWith(RobolectricTestRunner.class)
public class RkLiveTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton before anything calls getInstance makes this test's Application
        // open a fresh helper.
        RkChapterDao.instance = null;
        SplashActivityTest.signIn(app, "42");
    }

    @After
    public void tearDown() {
        if (RkChapterDao.instance != null) {
            RkChapterDao.instance.close();
        }
        RkChapterDao.instance = null;
    }

    @Test
    public void replayJumpTimeIsKeptPerAccountAndAgesAfterSixMinutes() {
        // An id never saved reads as 0, and a saved time is not expired right away but is once the
        // clock moves 7 minutes on.
        ReplayJumpTimeStore.saveJumpTime(app, "L1", 1234);
        assertEquals(1234, ReplayJumpTimeStore.getJumpTime(app, "L1"));
        assertEquals(0, ReplayJumpTimeStore.getJumpTime(app, "L2"));
        assertFalse(ReplayJumpTimeStore.isInsertTimeExpired(app, "L1"));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(7));
        assertTrue(ReplayJumpTimeStore.isInsertTimeExpired(app, "L1"));

        // Under account "43" the time saved by "42" is not visible, and it also reads as 0.
        SplashActivityTest.signIn(app, "43");
        assertEquals(0, ReplayJumpTimeStore.getJumpTime(app, "L1"));
    }

    @Test
    public void tablesAreCreatedAndDroppedOnlyWhenUpgradingFromBefore51() {
        RkChapterDao dao = RkChapterDao.getInstance(app);
        SQLiteDatabase db = dao.getWritableDatabase();
        // columns returns declared types in column order, so index 9 is the tenth chapter column,
        // and it must be declared integer.
        assertEquals(22, columns(db, ChapterTable.TABLE_NAME).size());
        assertEquals("integer", columns(db, ChapterTable.TABLE_NAME).get(9).toLowerCase());
        assertEquals(9, columns(db, CourseTable.TABLE_NAME).size());

        // Arguments: id 1, course 5, account "42", download status 1, not unzipped, no expiry, no
        // path, not started.
        insertChapter(db, 1, 5, "42", 1, 0, null, null, 0);
        // Upgrading from 51 keeps the row, while upgrading from 50 drops the tables and recreates
        // them empty with the same 22 columns.
        dao.onUpgrade(db, 51, 52);
        assertEquals(1, dao.query("puid=42").size());
        dao.onUpgrade(db, 50, 51);
        assertTrue(dao.query("puid=42").isEmpty());
        assertEquals(22, columns(db, ChapterTable.TABLE_NAME).size());
    }

    @Test
    public void jsCallsReachTheListenerOnTheHandlerOnlyAfterAttach() {
        List<String> calls = new ArrayList<>();
        RkLiveJsBridge bridge = new RkLiveJsBridge();
        // This call comes before attach and never reaches the listener: "event 1" does not appear
        // in the list checked below.
        bridge.meetingEvent(1);
        bridge.attach(new JsBridgeListener() {
            public void onAgreeMeeting(String jsonInfo) { calls.add("agree " + jsonInfo); }
            public void onApplyTimeout() { calls.add("timeout"); }
            public void onMeetingEvent(int status) { calls.add("event " + status); }
            public void onPostMsg(String msg) { calls.add("msg " + msg); }
            public void onPostNativeMsg(String msg) { calls.add("native " + msg); }
            public void onPushStatus(boolean isPushOk) { calls.add("push " + isPushOk); }
            public void onShowView(boolean show) { calls.add("show " + show); }
        }, new Handler(Looper.getMainLooper()));
        bridge.meetingEvent(3);
        bridge.agreeMeeting("{}");
        bridge.pushStatusCb(true);
        // After attach, calls are only posted to the handler, so nothing arrives until the main
        // looper runs, and then they come in call order.
        assertTrue(calls.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("event 3", "agree {}", "push true"), calls);
    }

    @Test
    public void chapterZipIsUnzippedWithItsPasswordAndDroppedOnAWrongOne() throws Exception {
        File dir = Files.createTempDirectory("rk").toFile();
        File zip = makeZip(dir, "c1.zip", "secret");
        List<String> results = new ArrayList<>();
        RkZipExtractor.OnRkZipListener listener = new RkZipExtractor.OnRkZipListener() {
            public void onStart() { }
            public void onSuccess(String tag) { results.add("ok " + tag); }
            public void onError(String tag) { results.add("error " + tag); }
        };
        String dest = new File(dir, "c1").getPath();
        // The tag "5_1" names the job: on success the listener gets it, index.html is in dest, the
        // zip is deleted and the tag is no longer running.
        RkZipExtractor.unzipAsync(app, zip, dest, "secret", "5_1", listener);
        PunchViewModelTest.await(() -> !results.isEmpty());
        assertEquals("ok 5_1", results.get(0));
        assertTrue(new File(dest, "index.html").exists());
        assertFalse(zip.exists());
        assertFalse(RkZipExtractor.isRunning("5_1"));

        File bad = makeZip(dir, "c2.zip", "secret");
        // With the wrong password, onError gets the tag and the zip is deleted as well.
        RkZipExtractor.unzipAsync(app, bad, new File(dir, "c2").getPath(), "wrong", "5_2", listener);
        PunchViewModelTest.await(() -> results.size() == 2);
        assertEquals("error 5_2", results.get(1));
        assertFalse(bad.exists());
    }

    @Test
    public void liveScreenLocksOrientationFromTheSensorWhileAutoRotateIsOn() {
        // Auto-rotate is turned on before the activity is built.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        try (ActivityController<RkBaseLiveActivity> controller = Robolectric.buildActivity(RkBaseLiveActivity.class).setup()) {
            RkBaseLiveActivity activity = controller.get();
            // Sensor angles map to orientations: 270 gives landscape, 90 gives reverse landscape
            // and 10 gives portrait.
            activity.orientationListener.onOrientationChanged(270);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
            activity.orientationListener.onOrientationChanged(90);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
            activity.orientationListener.onOrientationChanged(10);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

            // After auto-rotate is turned off and rotationObserver is told of the change, a 270
            // reading leaves the screen in portrait.
            Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            activity.rotationObserver.onChange(false);
            activity.orientationListener.onOrientationChanged(270);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

            // The activity must have a connectivity receiver registered with the permission
            // "<package>.permission.RECEIVER".
            boolean listening = false;
            for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
                IntentFilter filter = wrapper.getIntentFilter();
                listening |= filter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)
                        && (app.getPackageName() + ".permission.RECEIVER").equals(wrapper.broadcastPermission);
            }
            assertTrue(listening);
        }
    }

    @Test
    public void downloadManagerListsOpenChaptersAndDropsFinishedExpiredAndDeletedOnes() throws Exception {
        File dir = Files.createTempDirectory("rk").toFile();
        // Chapter 4's file_path is dir/old, and this file dir/old.zip must be deleted once the
        // screen opens.
        File expiredFile = new File(dir, "old.zip");
        assertTrue(expiredFile.createNewFile());
        SQLiteDatabase db = RkChapterDao.getInstance(app).getWritableDatabase();
        // Listed rows are 1, 2 and 5; 3 is downloaded and unzipped, 4 is expired with a file, 6
        // belongs to account "43". Row 2 is also past its expiry but still listed, so expiry alone
        // does not drop a row in this data.
        insertChapter(db, 1, 5, "42", 1, 0, "2099-01-01 00:00:00", null, 1);
        insertChapter(db, 2, 5, "42", 2, 0, "2000-01-01 00:00:00", null, 0);
        insertChapter(db, 3, 5, "42", 2, 1, "2099-01-01 00:00:00", null, 0);
        insertChapter(db, 4, 6, "42", 1, 0, "2000-01-01 00:00:00", new File(dir, "old").getPath(), 0);
        insertChapter(db, 5, 7, "42", 0, 0, "2099-01-01 00:00:00", null, 0);
        insertChapter(db, 6, 5, "43", 1, 0, "2099-01-01 00:00:00", null, 0);
        // Course 7's only chapter is row 5; deleting that row must also delete this course row.
        ContentValues course = new ContentValues();
        course.put("id", 7);
        course.put("puid", "42");
        db.insert(CourseTable.TABLE_NAME, null, course);

        try (ActivityController<RkDownloadManagerActivity> controller =
                     Robolectric.buildActivity(RkDownloadManagerActivity.class, new Intent()).setup()) {
            RkDownloadManagerActivity activity = controller.get();
            // Tags are "courseId_chapterId", listed in row-id order.
            assertEquals(List.of("5_1", "5_2", "7_5"), tags(activity));
            assertFalse(expiredFile.exists());

            // Download progress of a row's task updates its sizes.
            OkDownloadProvider.context = app;
            // A progress event is matched to a row by the task's tag "5_2", which is entities
            // index 1; the later 0/-1 event leaves the sizes at 100 and 400.
            DownloadTask task = new DownloadTask.Builder("http://live.example/5_2.zip", dir).build();
            task.setTag("5_2");
            EventBus.getDefault().post(new DownloadProgress(task, 100, 400));
            EventBus.getDefault().post(new DownloadProgress(task, 0, -1));
            assertEquals(100, activity.entities.get(1).currentSize);
            assertEquals(400, activity.entities.get(1).totalSize);

            // A swipe delete of a row that isn't downloading removes it and its course label.
            clickDeleteMenu(activity, 2);
            assertEquals(List.of("5_1", "5_2"), tags(activity));
            try (Cursor c = db.query(CourseTable.TABLE_NAME, null, "id=7", null, null, null, null)) {
                assertEquals(0, c.getCount());
            }

            // A downloading row asks for its download to stop and goes once that is confirmed.
            CancelRecorder recorder = new CancelRecorder();
            List<TagState> cancels = recorder.cancels;
            EventBus.getDefault().register(recorder);
            try {
                // Row 0 is "5_1", the chapter marked as started, so deleting it asks to stop its
                // download instead of removing it at once.
                clickDeleteMenu(activity, 0);
            } finally {
                EventBus.getDefault().unregister(recorder);
            }
            assertEquals("5_1", cancels.get(0).getTag());
            assertTrue(cancels.get(0).getDelete());
            // A TagHolder for "5_1" confirms the stop, and the row goes once up to 500 ms of
            // main-looper time has run.
            EventBus.getDefault().post(new TagHolder("5_1"));
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertEquals(List.of("5_2"), tags(activity));

            // After a TagBox for the unknown tag "9_9" and a TagCarrier for "5_2", the list is
            // empty and the empty view shows.
            EventBus.getDefault().post(new TagBox("9_9"));
            EventBus.getDefault().post(new TagCarrier("5_2"));
            assertTrue(tags(activity).isEmpty());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        }
    }

    @Test
    public void aSharedLiveLinkCarriesTheAppIdAndAnEmptyOneIsRefused() {
        // A plain Activity is enough to host the dialog.
        try (ActivityController<android.app.Activity> controller = Robolectric.buildActivity(android.app.Activity.class).setup()) {
            RkShareParams params = new RkShareParams();
            params.title = "Live";
            params.webUrl = "http://x/y";
            RkShareDialog dialog = new RkShareDialog(controller.get(), params);
            // With a title and link, the built web share keeps the title and adds an appId query
            // parameter to the link.
            com.umeng.socialize.media.UMWeb web = dialog.buildUmWeb(dialog.buildShareBean(params, true));
            assertTrue(web.url, web.url.startsWith("http://x/y?appId="));
            assertEquals("Live", web.title);

            // An empty link makes buildUmWeb return null, and tapping wxFriendButton then shows
            // cc_share_error.
            params.webUrl = "";
            assertEquals(null, dialog.buildUmWeb(dialog.buildShareBean(params, true)));
            dialog.wxFriendButton.performClick();
            assertEquals(controller.get().getString(R.string.cc_share_error), ShadowToast.getTextOfLatestToast());
        }
    }

    public static class CancelRecorder {
        final List<TagState> cancels = new ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void on(TagState state) {
            cancels.add(state);
        }
    }

    /**
     * Robolectric does not lay out the list on its own, so it is measured and laid out at
     * 1080x1920; only then do view holders exist for the position.
     */
    private static void clickDeleteMenu(RkDownloadManagerActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.download_recycleview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        findMenuItem(row).performClick();
    }

    /**
     * The first item of the row's swipe menu.
     */
    private static View findMenuItem(View view) {
        // Searches depth-first and returns the first child of the first SwipeMenuView that has
        // children, matched by simple class name; it returns null when there is none.
        if (view.getClass().getSimpleName().equals("SwipeMenuView") && ((ViewGroup) view).getChildCount() > 0) {
            return ((ViewGroup) view).getChildAt(0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findMenuItem(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> tags(RkDownloadManagerActivity activity) {
        List<String> tags = new ArrayList<>();
        for (RkChapterEntity entity : activity.entities) {
            tags.add(entity.getTag());
        }
        return tags;
    }

    /**
     * Only these columns are written; the other chapter columns keep their defaults, and a null
     * expiry or path is stored as NULL.
     */
    private static void insertChapter(SQLiteDatabase db, int id, int courseId, String puid, int status, int unzip,
                                      String expiry, String path, int started) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("course_id", courseId);
        values.put("puid", puid);
        values.put("download_status", status);
        values.put("unzip_status", unzip);
        values.put("expiry_time", expiry);
        values.put("file_path", path);
        values.put("is_start_download", started);
        db.insert(ChapterTable.TABLE_NAME, null, values);
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> types = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                types.add(c.getString(c.getColumnIndexOrThrow("type")));
            }
        }
        return types;
    }

    /**
     * One index.html is added with AES encryption, and the plain copy is deleted afterwards, so a
     * later call can write it again and the file only comes back if extraction succeeds.
     */
    private static File makeZip(File dir, String name, String password) throws Exception {
        File content = new File(dir, "index.html");
        Files.write(content.toPath(), "<html/>".getBytes());
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        File zip = new File(dir, name);
        try (ZipFile zipFile = new ZipFile(zip, password.toCharArray())) {
            zipFile.addFile(content, parameters);
        }
        content.delete();
        return zip;
    }
}
