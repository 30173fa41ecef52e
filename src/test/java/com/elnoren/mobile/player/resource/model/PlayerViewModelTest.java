/*
 * Exercises PlayerViewModel directly on the Robolectric application in four areas. It turns series
 * items into player VideoItems, loads a series list and one video's data from a MockWebServer,
 * stores play position and progress in VideoDatabase, and resolves a downloaded file to a playable
 * path, decrypting it when marked. The item helper fixes the video name, so tests vary only the
 * series id and URL. LiveData results are captured with observeForever into holders and polled
 * with PunchViewModelTest.await because they arrive asynchronously. Some tests open VideoDatabase
 * directly to check or seed the play_record and local_video tables.
 */
package com.elnoren.mobile.player.resource.model;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.player.web.model.VideoSeriesInfo;
import com.elnoren.mobile.player.web.model.VideoSeriesItem;
import com.elnoren.videoplayer.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import api.ApiRequest;
import api.ApiResponse;
import database.VideoDatabase;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewModelTest {

    /**
     * JUnit builds a new test object for each test method, so each test gets its own view model.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final PlayerViewModel viewModel = new PlayerViewModel(app);

    private static VideoSeriesItem item(String seriesId, String videoUrl) {
        VideoSeriesItem item = new VideoSeriesItem();
        item.seriesId = seriesId;
        item.videoName = "name";
        item.videoUrl = videoUrl;
        return item;
    }

    @Test
    public void seriesVideosBecomePlayerItemsWithOneHdClarity() {
        // Null input yields an empty list rather than null.
        assertTrue(viewModel.toVideoItems(null).isEmpty());
        List<VideoItem> items = viewModel.toVideoItems(Collections.singletonList(item("s", "v")));
        assertEquals("s", items.get(0).getId());
        // Each converted item has one clarity entry, typed "HD" and pointing at the video URL. An
        // empty URL produces no entry at all, as the last assertion shows.
        assertEquals("v", items.get(0).getAddress().getCarityList().get(0).getUrl());
        assertEquals("HD", items.get(0).getAddress().getCarityList().get(0).getType());
        assertTrue(viewModel.toVideoItem(item("s", "")).getAddress().getCarityList().isEmpty());
    }

    @Test
    public void aSeriesAndAVideoAreLoadedFromTheSeriesServer() throws Exception {
        MockWebServer server = new MockWebServer();
        // MockWebServer hands out queued responses in order, so the series request must come
        // before the video request.
        server.enqueue(new MockResponse().setBody("[{\"videoName\":\"a\"},{\"videoName\":\"b\"}]"));
        server.enqueue(new MockResponse().setBody("{\"name\":\"v\",\"duration\":9000}"));
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        // observeVideo needs a LifecycleOwner, so a bare activity is built and closed by
        // try-with-resources.
        try (ActivityController<AppCompatActivity> owner = Robolectric.buildActivity(AppCompatActivity.class).setup()) {
            AtomicReference<List<VideoSeriesItem>> items = new AtomicReference<>();
            viewModel.getSeriesItems("s1").observeForever(items::set);
            await(() -> items.get() != null);
            assertEquals("b", items.get().get(1).getVideoName());
            // takeRequest returns requests in arrival order, so the first one taken is the series
            // request.
            assertEquals("s1", server.takeRequest().getRequestUrl().queryParameter("seriesId"));
            AtomicReference<ApiResponse<VideoData>> video = new AtomicReference<>();
            viewModel.observeVideo("https://video.example/v/1", owner.get(), video::set);
            await(() -> video.get() != null && video.get().isSuccess());
            assertEquals(9000, video.get().data.duration);
            // Only the path of the given URL reaches the test server, so the video request goes to
            // the configured server rather than the URL's own host.
            assertEquals("/v/1", server.takeRequest().getPath());
        } finally {
            System.clearProperty(ApiRequest.SERVER_PROPERTY);
            server.shutdown();
        }
    }

    @Test
    public void theSeriesPositionAndProgressAreStored() {
        VideoSeriesInfo info = new VideoSeriesInfo();
        info.seriesid = "s";
        // With nothing stored, position 0 resolves to 1. After getPlayTime is called with position
        // 3 for series "s", it resolves to 3. A nonzero request such as 5 is returned unchanged.
        // After savePlayProgress with position 2, it resolves to 2.
        assertEquals(1, viewModel.resolvePlayPosition(0, info));
        assertEquals(0, viewModel.getPlayTime(item("s", "v"), 3, "series"));
        assertEquals(3, viewModel.resolvePlayPosition(0, info));
        assertEquals(5, viewModel.resolvePlayPosition(5, info));
        // Arguments here are played 40, lengths 100 and 100, position 2. The stored row checked
        // below holds episode 1, total 100 and played 40.
        viewModel.savePlayProgress(item("s", "v"), 40, 100, 100, 2);
        assertEquals(40, viewModel.getPlayTime(item("s", "v"), 3, "series"));
        assertEquals(2, viewModel.resolvePlayPosition(0, info));
        SQLiteDatabase db = new VideoDatabase(app).getReadableDatabase();
        // Only the first row is read, so this assumes savePlayProgress left a single play_record
        // row.
        try (Cursor cursor = db.rawQuery("SELECT episode, total_length, play_length FROM play_record", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(0));
            assertEquals(100, cursor.getInt(1));
            assertEquals(40, cursor.getInt(2));
        }
        // After removal, findPlayList for the same series id returns null.
        viewModel.removePlayList(info);
        assertNull(viewModel.findPlayList("s"));
    }

    @Test
    public void aDownloadedVideoIsFoundAndDecryptedForPlaying() throws Exception {
        // An unencrypted download, expected to come back from resolveVideoPath unchanged.
        File plain = new File(app.getFilesDir(), "plain.mp4");
        Files.write(plain.toPath(), "video".getBytes(StandardCharsets.UTF_8));
        File encrypted = new File(app.getFilesDir(), "enc.mp4");
        // Writes a four-byte ASCII marker followed by each content byte bitwise-inverted.
        // write(int) keeps the low eight bits, and resolveVideoPath is expected to detect the
        // marker and produce a copy holding "video" again.
        try (FileOutputStream out = new FileOutputStream(encrypted)) {
            out.write("ENCV".getBytes(StandardCharsets.US_ASCII));
            for (byte b : "video".getBytes(StandardCharsets.UTF_8)) {
                out.write(~b);
            }
        }
        // Seeds local_video for series "s", so getLocalPath finds the file by series id and
        // returns null for any other id.
        new VideoDatabase(app).getWritableDatabase().execSQL(
                "INSERT INTO local_video (series_id, local_path) VALUES (?, ?)", new Object[]{"s", encrypted.getPath()});
        assertEquals(encrypted.getPath(), viewModel.getLocalPath(item("s", "v")));
        assertNull(viewModel.getLocalPath(item("other", "v")));

        AtomicReference<Map<String, Object>> result = new AtomicReference<>();
        viewModel.resolveVideoPath(plain.getPath()).observeForever(result::set);
        await(() -> result.get() != null);
        assertEquals(false, result.get().get("isEncrypt"));
        assertEquals(plain.getPath(), result.get().get("videoPath"));

        // Cleared so the await below waits for the new result and not the previous one.
        result.set(null);
        viewModel.resolveVideoPath(encrypted.getPath()).observeForever(result::set);
        await(() -> result.get() != null);
        assertEquals(true, result.get().get("isEncrypt"));
        File decrypted = new File((String) result.get().get("videoPath"));
        assertEquals("video", new String(Files.readAllBytes(decrypted.toPath()), StandardCharsets.UTF_8));
        List<Map<String, Object>> failed = new ArrayList<>();
        // A list is used because the expected result is null, which an AtomicReference could not
        // tell apart from no answer yet.
        viewModel.resolveVideoPath(null).observeForever(failed::add);
        await(() -> !failed.isEmpty());
        assertNull(failed.get(0));
        // Deleting the decrypted copy happens asynchronously, hence the wait for the file to
        // disappear.
        viewModel.clearEncryptedCache(true);
        await(() -> !decrypted.exists());
        assertFalse(decrypted.exists());
    }
}
