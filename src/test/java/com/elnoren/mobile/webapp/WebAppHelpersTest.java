/*
 * Tests the web app helpers against a MockWebServer. UrlFetchTask is checked for GET or form POST,
 * ChapterDownloadCheckTask for comparing the remote chapter list with local download_task rows,
 * and FaceUploadManager for uploading a captured face and relaying a URL result. setUp points
 * ApiRequest at the mock server through a system property and drops the DownloadManager singleton,
 * so each test opens a fresh database; tearDown clears the property again. All asynchronous
 * results go into the shared results list, which the helpers poll with PunchViewModelTest.await
 * and consume from the front.
 */
package com.elnoren.mobile.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoren.facedetection.FaceCollector;
import com.elnoren.facedetection.UploadResult;
import com.elnoren.mobile.main.branch.model.ResponseResult;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;

import net.rallalin.DefaultTaskListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import api.ApiRequest;
import download.DownloadManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class WebAppHelpersTest {

    Application app;
    MockWebServer server;
    /**
     * Mailbox for listener callbacks; each helper removes the first entry, so consecutive calls in
     * one test never read an earlier result.
     */
    final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        // Dropping the singleton makes the next getInstance open a new database, so download_task
        // rows from another test cannot affect the chapter check.
        DownloadManager.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    /**
     * Registers a listener that posts the task's result, runs the task with a URL and an optional
     * form body, blocks until the result arrives and returns it as a String.
     */
    String fetch(UrlFetchTask task, String... args) throws Exception {
        task.setAsyncTaskListener(new DefaultTaskListener() {
            @Override
            public void onPostExecute(Object o) {
                results.add(o);
            }
        });
        task.execute(args);
        PunchViewModelTest.await(() -> !results.isEmpty());
        return (String) results.remove(0);
    }

    @Test
    public void urlFetchGetsOrPostsTheBodyAsAForm() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("posted"));
        String url = "https://app.example/page";
        assertEquals("got", fetch(new UrlFetchTask(), url));
        assertEquals("GET", server.takeRequest().getMethod());

        // A second argument turns the request into a POST whose body is that string exactly as
        // given.
        assertEquals("posted", fetch(new UrlFetchTask(), url, "a=1&b=2"));
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("a=1&b=2", post.getBody().readUtf8());

        // A 500 reply yields null instead of a body.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertNull(fetch(new UrlFetchTask(), url));
    }

    /**
     * Same pattern for ChapterDownloadCheckTask: runs it for one book URL and returns the int it
     * hands to onResult.
     */
    int check(String book) throws Exception {
        ChapterDownloadCheckTask task = new ChapterDownloadCheckTask();
        task.setOnGetSubjectChapterListener(new ChapterDownloadCheckTask.ChapterListener() {
            public void onStart() {
            }

            public void onResult(int result) {
                results.add(result);
            }
        });
        task.execute(book);
        PunchViewModelTest.await(() -> !results.isEmpty());
        return (Integer) results.remove(0);
    }

    @Test
    public void chapterCheckComparesTheDownloadableChaptersWithTheLocalTasks() throws Exception {
        // Parent chapter 9 at layer 1 has three layer-2 children, and only 1 and 2 carry a
        // downUrl, so those two are the chapters the check expects to find locally.
        String chapters = "{\"result\":1,\"data\":{\"list\":[{\"id\":9,\"layer\":1,\"children\":["
                + "{\"id\":1,\"layer\":2,\"downUrl\":\"u1\"},{\"id\":2,\"layer\":2,\"downUrl\":\"u2\"},"
                + "{\"id\":3,\"layer\":2}]}]}}";
        // Three identical replies feed the three successful checks below; the failing check
        // enqueues its own reply.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody(chapters));
        }
        assertEquals(ChapterDownloadCheckTask.RESULT_NEED, check("book"));
        // Inserts download_task rows for chapters 1 and 2 under book_url "book", so every
        // downloadable chapter now has a local task and the next check answers RESULT_NOT_NEED.
        for (String id : new String[]{"1", "2"}) {
            ContentValues row = new ContentValues();
            row.put("id", id);
            row.put("book_url", "book");
            DownloadManager.getInstance(app).getWritableDatabase().insert("download_task", null, row);
        }
        assertEquals(ChapterDownloadCheckTask.RESULT_NOT_NEED, check("book"));
        // Removing chapter 2 leaves one downloadable chapter without a task, so a download is
        // needed again.
        DownloadManager.getInstance(app).getWritableDatabase().delete("download_task", "id = '2'", null);
        assertEquals(ChapterDownloadCheckTask.RESULT_NEED, check("book"));
        // A reply with result 0 is reported as RESULT_ERROR rather than as either decision.
        server.enqueue(new MockResponse().setBody("{\"result\":0}"));
        assertEquals(ChapterDownloadCheckTask.RESULT_ERROR, check("book"));
    }

    @Test
    public void collectedFaceIsUploadedToTheGivenUrl() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"objectId\":\"o\"}"));
        // Three bytes are enough content, since the test checks only the upload path and how the
        // reply is mapped.
        File photo = File.createTempFile("face", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        // Starts collection with the upload URL and forwards each result's UploadResult; the
        // assertion after it shows that this also switches on open upload in FaceCollector's
        // config.
        FaceUploadManager.getInstance().startCollect(activity, activity, "https://face.example/up", "tips", 0,
                result -> results.add(result.getUploadResult()));
        assertTrue(FaceCollector.getInstance().config.isSupportOpenUpload());
        // Simulates a captured face: the file is posted to path /up, and the reply's result 1 and
        // objectId "o" become status 1 and "o".
        FaceCollector.getInstance().onFaceCaptured(photo.getPath());
        PunchViewModelTest.await(() -> !results.isEmpty());
        UploadResult uploaded = (UploadResult) results.remove(0);
        assertEquals(1, uploaded.getStatus());
        assertEquals("o", uploaded.getObjectIdStr());
        assertEquals("/up", server.takeRequest().getPath());

        // A result-0 reply is reported as status 0.
        server.enqueue(new MockResponse().setBody("{\"result\":0}"));
        FaceCollector.getInstance().onFaceCaptured(photo.getPath());
        PunchViewModelTest.await(() -> !results.isEmpty());
        assertEquals(0, ((UploadResult) results.remove(0)).getStatus());

        // A file that does not exist also reports status 0 without sending anything, which is why
        // the request count stays at 2.
        FaceCollector.getInstance().onFaceCaptured(new File(photo.getParent(), "none.jpg").getPath());
        PunchViewModelTest.await(() -> !results.isEmpty());
        assertEquals(0, ((UploadResult) results.remove(0)).getStatus());
        assertEquals(2, server.getRequestCount());
        controller.destroy();
    }

    @Test
    public void uploadUrlIsRelayedAloneWithResult2() throws Exception {
        FaceUploadManager manager = FaceUploadManager.getInstance();
        FaceUploadManager.UploadListener listener = result -> results.add(result);
        manager.setUploadListener(listener);
        // Only "url" is passed on, with result 2 added; other fields such as "x" are dropped.
        manager.notifyUrlResult("{\"url\":\"u\",\"x\":1}");
        JSONObject data = new JSONObject(((ResponseResult<?>) results.get(0)).getRawData());
        assertEquals("u", data.getString("url"));
        assertEquals(2, data.getInt("result"));
        assertFalse(data.has("x"));

        // Even with a null argument the registered listener stops receiving results, so the second
        // notification adds nothing.
        manager.removeUploadListener(null);
        manager.notifyUrlResult("{\"url\":\"v\"}");
        assertEquals(1, results.size());
    }
}
