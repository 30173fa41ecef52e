/*
 * Robolectric tests of the timetable updater. setUp signs in, starts a MockWebServer, points
 * ApiRequest at it through a system property and subscribes the test to EventBus; tearDown undoes
 * each step and drops the manager singleton. One test runs the whole check, download, unpack and
 * recheck path, one feeds bad bundles straight to onDownloadFinished, and one checks the progress
 * callbacks of DownloadManager.
 */
package course;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnoren.libhtmleditor.bean.EditorUpdateResponse;
import com.elnoren.mobile.activity.SplashActivityTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import api.ApiRequest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import tr.Md5Utils;

@RunWith(RobolectricTestRunner.class)
public class CourseScheduleManagerTest {

    Application app;
    MockWebServer server;
    /**
     * Collects both ScheduleUpdatedEvent objects and completed download paths; tests wait on its
     * size.
     */
    final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Signs in as puid 42, which shows up in the update request query.
        SplashActivityTest.signIn(app, "42");
        server = new MockWebServer();
        server.start();
        // Must be set before the manager sends any request, so every call goes to this test's
        // server.
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        // Dropping the singleton makes the next test build a fresh manager against its own server.
        CourseScheduleManager.instance = null;
        server.shutdown();
    }

    @Subscribe
    public void onEvent(ScheduleUpdatedEvent event) {
        events.add(event);
    }

    /**
     * Builds an in-memory zip from alternating name and text arguments: ("a", "x", "b", "y") gives
     * entries a and b. An odd count fails on the missing text.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(String text) {
        return Md5Utils.md5(text);
    }

    @Test
    public void aNewerTimetableIsDownloadedCheckedAndPutInPlace() throws Exception {
        // Reports version 3 as available; the test expects the bundle request to reach the mock
        // server at path /s.zip.
        String update = "{\"result\":1,\"data\":{\"version\":3,\"downloadUrl\":\"https://kb.elnoren.com/s.zip\"}}";
        server.enqueue(new MockResponse().setBody(update));
        // md5.txt maps schedule.html to the digest of its real contents, so this bundle passes the
        // check.
        server.enqueue(new MockResponse().setBody(new Buffer().write(
                zip("schedule.html", "<p>t</p>", "md5.txt", "{\"schedule.html\":\"" + md5("<p>t</p>") + "\"}"))));
        // Answers the follow-up check that comes after the install.
        server.enqueue(new MockResponse().setBody(update));
        CourseScheduleManager manager = CourseScheduleManager.getInstance(app);
        manager.checkUpdate();
        // Polls until one update event and three requests have arrived.
        await(() -> events.size() == 1 && server.getRequestCount() == 3);
        File html = new File(app.getFilesDir(), "schedule/schedule.html");
        assertEquals("<p>t</p>", new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8));
        assertEquals(3, manager.readSavedVersion());
        // The first check sends version 0 since nothing was saved; the recheck sends the installed
        // version 3.
        assertEquals("/api/schedule/update?puid=42&version=0", server.takeRequest().getPath());
        assertEquals("/s.zip", server.takeRequest().getPath());
        assertEquals("/api/schedule/update?puid=42&version=3", server.takeRequest().getPath());
        assertEquals(html.toURI().toString().replace("file:/", "file:///"), manager.getHtmlUrl());
    }

    @Test
    public void aBundleThatLeavesItsFolderOrFailsItsDigestIsRefused() throws Exception {
        CourseScheduleManager manager = CourseScheduleManager.getInstance(app);
        EditorUpdateResponse data = new EditorUpdateResponse();
        data.version = 3;
        File escaping = new File(app.getCacheDir(), "a.zip");
        // An entry named ../x.html would land outside the target folder, so this bundle must be
        // refused.
        Files.write(escaping.toPath(), zip("../x.html", "x", "md5.txt", "{}"));
        manager.onDownloadFinished(escaping, data);
        File wrongDigest = new File(app.getCacheDir(), "b.zip");
        // A digest of "0" cannot match the file, so this bundle must be refused too.
        Files.write(wrongDigest.toPath(), zip("schedule.html", "t", "md5.txt", "{\"schedule.html\":\"0\"}"));
        manager.onDownloadFinished(wrongDigest, data);
        assertFalse(new File(app.getFilesDir(), "x.html").exists());
        assertFalse(new File(app.getFilesDir(), "schedule").exists());
        // Neither bundle installs: no files, saved version still 0, no event and an empty URL,
        // with the loading toast shown.
        assertEquals(0, manager.readSavedVersion());
        assertTrue(events.isEmpty());
        assertEquals("", manager.getHtmlUrl());
        assertEquals("课表正在加载，请稍后...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadProgressGivesTheBytesWrittenBeforeTheTotal() throws Exception {
        // Serves 20000 zero bytes.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[20000])));
        List<long[]> progress = new ArrayList<>();
        downloader.DownloadManager.getInstance().download("t", server.url("/f.bin").toString(),
                new File(app.getCacheDir(), "f.bin"), new download.DownloadListener() {
                    public void onStarted(String taskId) {
                    }

                    public void onPaused(String taskId) {
                    }

                    public void onCanceled(String taskId) {
                    }

                    public void onProgress(long finishedSize, long totalSize, int speed, String taskId) {
                        progress.add(new long[]{finishedSize, totalSize});
                    }

                    public void onCompleted(String filepath, String taskId) {
                        events.add(filepath);
                    }

                    public void onFailed(String taskId) {
                    }
                });
        await(() -> events.size() == 1);
        // Each report keeps the written bytes at or below a total of 20000, and the last one
        // reaches that total.
        for (long[] p : progress) {
            assertTrue(p[0] <= p[1]);
            assertEquals(20000, p[1]);
        }
        assertEquals(20000, progress.get(progress.size() - 1)[0]);
    }
}
