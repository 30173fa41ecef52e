/*
 * Tests chapter-list fetching and the chapter download rows against a MockWebServer. setUp starts
 * the server and an activity, clears the static DownloadManager instance, and registers 1 << 20
 * total, free and available blocks for the files directory. tearDown undoes all of this. fetch
 * runs a ChapterListTask and waits for two listener events. task makes the server answer HEAD with
 * the body length and GET with a throttled body, so each test controls download speed. setNetwork
 * installs a connected active network of the chosen type, which the adapter's network check reads.
 */
package com.elnoren.mobile.downloadspecial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.downloadcenter.download.DownloadState;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.downloadspecial.bean.ChildrenBean;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import download.DownloadManager;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadTest {

    private MockWebServer server;
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // With the static instance cleared, each test's getInstance builds a manager for the
        // current activity rather than one left by an earlier test.
        DownloadManager.instance = null;
        ShadowStatFs.registerStats(activity.getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
    }

    @After
    public void tearDown() throws Exception {
        controller.close();
        server.shutdown();
        DownloadManager.instance = null;
    }

    private List<String> fetch(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        List<String> results = new ArrayList<>();
        ChapterListTask task = new ChapterListTask(server.url("/chapters").toString());
        task.setListener(new ChapterListTask.ChapterListListener() {
            public void start() { results.add("start"); }
            public void error(String errorMsg) { results.add("error " + errorMsg); }
            public void onSuccess(ArrayList<ChildrenBean> list, String msg) { results.add(list.size() + " " + msg); }
        });
        task.execute();
        // Every run produces "start" plus either an error or a success entry, so a size of two
        // means the task has finished.
        PunchViewModelTest.await(() -> results.size() == 2);
        return results;
    }

    @Test
    public void chapterListIsFetchedAndItsErrorsReported() throws Exception {
        assertEquals(List.of("start", "2 ok"),
                fetch("{\"result\":1,\"msg\":\"ok\",\"data\":{\"list\":[{\"id\":1},{\"id\":2}]}}"));
        assertEquals(List.of("start", "error no course"), fetch("{\"result\":0,\"errorMsg\":\"no course\"}"));
        assertEquals(List.of("start", "error 获取章节列表失败!!!"), fetch(""));
    }

    private DownloadTask task(String id, byte[] body, int throttle) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("HEAD".equals(request.getMethod())) {
                    // HEAD carries only Content-Length, so the length is known before the GET.
                    return new MockResponse().setHeader("Content-Length", body.length);
                }
                MockResponse response = new MockResponse().setBody(new Buffer().write(body));
                // throttleBody sends throttle bytes per 100 ms. At 100000 the 5000-byte body
                // arrives in one burst; at 2048, the 256 KiB body needs 128 chunks, about 12.8 s
                // of real time.
                return response.throttleBody(throttle, 100, TimeUnit.MILLISECONDS);
            }
        });
        DownloadTask task = new DownloadTask(id);
        task.title = "Chapter " + id;
        task.url = server.url("/" + id + ".zip").toString();
        task.filePath = new File(activity.getFilesDir(), id + ".zip").getPath();
        return task;
    }

    private static void setNetwork(Activity activity, int type) {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void rowsShowTheirStateAndFollowTheDownloadLive() throws Exception {
        setNetwork(activity, ConnectivityManager.TYPE_WIFI);
        DownloadTask paused = new DownloadTask("p");
        // A paused task at 1024 of 2048 bytes must show the continue action and the paused text.
        paused.downloadState = DownloadState.PAUSE;
        paused.finishedSize = 1024;
        paused.totalSize = 2048;
        DownloadTask running = task("r", new byte[5000], 100000);
        List<DownloadTask> tasks = new ArrayList<>(List.of(paused, running));
        ChapterDownloadAdapter adapter = new ChapterDownloadAdapter(activity, tasks);
        List<String> changes = new ArrayList<>();
        // Each state change records the id and state; the assertion expects only INITIALIZE and
        // FINISHED for the running task.
        adapter.setStatusListener(task -> changes.add(task.getId() + " " + task.getDownloadState()));
        FrameLayout parent = new FrameLayout(activity);

        View row = adapter.getView(0, null, parent);
        assertEquals(activity.getString(R.string.downloadres_chapterDownload_continue), text(row, R.id.tvOptioin));
        assertEquals(activity.getString(R.string.downloadres_chapterDownload_alreadypause), text(row, R.id.tvSize));

        // No total size has been set before the start, so the row shows that the size is unknown.
        View runningRow = adapter.getView(1, null, parent);
        assertEquals("Size unknown", text(runningRow, R.id.tvSize));
        DownloadManager.getInstance(activity).start(running);
        PunchViewModelTest.await(() -> running.getDownloadState() == DownloadState.FINISHED);
        assertEquals(List.of("r INITIALIZE", "r FINISHED"), changes);
        assertEquals(5000, new File(running.filePath).length());
        assertEquals(5000, running.getTotalSize());
        // Rebinding the finished row, with its old view as convertView, must hide the progress
        // bar.
        assertEquals(View.GONE, adapter.getView(1, runningRow, parent).findViewById(R.id.pbProgress).getVisibility());
    }

    @Test
    public void downloadWithoutWifiPausesWhenTheCheckIsOn() throws Exception {
        // A mobile network combined with setNeedCheckNetStatus(true) must pause the download and
        // show the no-wifi toast.
        setNetwork(activity, ConnectivityManager.TYPE_MOBILE);
        DownloadTask slow = task("s", new byte[256 * 1024], 2048);
        ChapterDownloadAdapter adapter = new ChapterDownloadAdapter(activity, new ArrayList<>(List.of(slow)));
        adapter.setNeedCheckNetStatus(true);
        View row = adapter.getView(0, null, new FrameLayout(activity));
        DownloadManager.getInstance(activity).start(slow);
        // okdownload reports progress at most every 300 ms of the (here frozen) system clock.
        PunchViewModelTest.await(() -> {
            // Each poll moves the frozen clock forward 100 ms so progress can be reported; the
            // slow body keeps the download running until the pause happens.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            return slow.getDownloadState() == DownloadState.PAUSE;
        });
        assertEquals(activity.getString(R.string.downloadres_chapterDownload_downloadOnNowifi), ShadowToast.getTextOfLatestToast());
        // The row's action switches back to continue once the task is paused.
        assertEquals(activity.getString(R.string.downloadres_chapterDownload_continue), text(row, R.id.tvOptioin));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
