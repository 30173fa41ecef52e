/*
 * Covers how VideoPlayHelper picks what to play. It can play a local copy, a play URL fetched from
 * the server, or a download. It finds and saves FileRelation rows by crc, object id or URL. A
 * MockWebServer dispatcher answers the two play-URL endpoints, and every other request gets a
 * fixed 4096-byte video. The API base URL points at that server through a system property. Each
 * test resets the FileRelationDao singleton, so relations saved in one test never reach another.
 * Started player intents are read through Robolectric's application shadow, and async results are
 * waited on with PunchViewModelTest.await.
 */
package com.elnoren.mobile.note.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.elnoren.mobile.attachment.model.AttVideo;
import com.elnoren.mobile.note.bean.FileRelation;
import com.elnoren.mobile.note.ui.VideoViewActivity;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import api.ApiRequest;
import cv.PathUtils;
import hh.FileRelationDao;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import p6.DownloadListener;
import p6.DownloadState;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayHelperTest {

    /**
     * Body of every downloaded video. The download tests check that a finished file has exactly
     * this length, 4096 bytes.
     */
    private static final byte[] VIDEO = new byte[4096];

    private Application app;
    private MockWebServer server;
    private ActivityController<FragmentActivity> controller;
    private VideoPlayHelper helper;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the DAO singleton so this test's helper opens its own database handle. tearDown
        // closes that handle and clears the singleton again.
        FileRelationDao.instance = null;
        // Gives the files directory non-zero free space in the StatFs shadow, so size checks made
        // before a download see room on the device.
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The file-URL endpoint answers with result 1 and puts the play URL in msg. This
                // is the path taken for a video known by its crc.
                if (request.getPath().startsWith("/pan/file/url")) {
                    return new MockResponse().setBody("{\"result\":1,\"msg\":\"http://videos.example/v.mp4\"}");
                }
                // The video-URL endpoint answers status 0 with "converting" only when the object
                // id is "conv". Any other id gets status 1 and the w.mp4 URL in data.
                if (request.getPath().startsWith("/pan/video/url")) {
                    return new MockResponse().setBody(request.getPath().contains("objectid=conv")
                            ? "{\"status\":0,\"data\":\"converting\",\"message\":\"busy\"}"
                            : "{\"status\":1,\"data\":\"http://videos.example/w.mp4\"}");
                }
                // Everything else is treated as the video itself: a HEAD request gets only the
                // Content-Length, and a GET gets the 4096 bytes.
                return "HEAD".equals(request.getMethod())
                        ? new MockResponse().setHeader("Content-Length", VIDEO.length)
                        : new MockResponse().setBody(new Buffer().write(VIDEO));
            }
        });
        server.start();
        // ApiRequest reads its base URL from this property, so all API calls in the helper reach
        // the mock server. tearDown clears it.
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        helper = new VideoPlayHelper(controller.get());
    }

    @After
    public void tearDown() throws Exception {
        controller.close();
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
        FileRelationDao.getInstance(app).close();
        FileRelationDao.instance = null;
    }

    private static AttVideo video(String objectId, String objectId2, String url) {
        AttVideo video = new AttVideo();
        video.objectId = objectId;
        video.objectId2 = objectId2;
        video.url = url;
        video.file_path = "/sdcard/v.mp4";
        return video;
    }

    /**
     * Takes the next started activity off the queue and returns it only if it targets
     * VideoViewActivity. Each call consumes one intent, so a later call sees only the activities
     * started after it.
     */
    private Intent nextPlayer() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent != null && VideoViewActivity.class.getName().equals(intent.getComponent().getClassName()) ? intent : null;
    }

    @Test
    public void localCopyPlaysAtOnceElseThePlayUrlIsFetchedSavedAndDownloaded() throws Exception {
        String url = "http://videos.example/local.mp4";
        // The local copy is written at the same path PathUtils derives from the URL. The relation
        // saved for "crc-local" points at that URL, which is how the helper finds the file.
        File local = new File(PathUtils.toLocalPath(url));
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), VIDEO);
        FileRelation relation = helper.createRelation("crc-local", url);
        helper.saveRelation(relation);

        // The relation already has a local file, so no request is needed. The player is started
        // with the file Uri and the AttVideo as a parcelable extra.
        helper.playWhenReady(video("crc-local", null, url));
        PunchViewModelTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent local1 = nextPlayer();
        assertEquals(Uri.fromFile(local).toString(), local1.getStringExtra("attVideo_path"));
        assertNotNull(local1.getParcelableExtra("videoAttachment"));

        // Known without a URL: the play URL is fetched, kept and played, and on
        // Wi-Fi the video downloads without asking and then plays from the download.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // This relation is stored with a null URL. The video's own URL, other.mp4, is then
        // ignored, and the helper asks /pan/file/url for v.mp4.
        helper.saveRelation(helper.createRelation("crc-remote", null));
        AttVideo remote = video("crc-remote", null, "http://videos.example/other.mp4");
        // A 1 MiB declared length, reported by a video on Wi-Fi, is enough for the helper to
        // download without asking.
        remote.fileLength = 1 << 20;
        helper.playWhenReady(remote);
        String downloaded = PathUtils.toLocalPath("http://videos.example/v.mp4");
        List<String> played = new ArrayList<>();
        // Two player starts are expected: one streaming the fetched URL and one from the
        // downloaded file. Each poll drains every queued intent, so both are collected whatever
        // the timing.
        PunchViewModelTest.await(() -> {
            for (Intent intent; (intent = nextPlayer()) != null; ) {
                played.add(intent.getStringExtra("attVideo_path"));
            }
            return played.size() == 2;
        });
        // Compared as a set, because only the two paths are checked here, not the order in which
        // they were played.
        assertEquals(Set.of("http://videos.example/v.mp4", downloaded), new HashSet<>(played));
        // The fetched URL is written back onto the crc-remote row, and the file on disk holds all
        // 4096 served bytes.
        assertEquals("http://videos.example/v.mp4", FileRelationDao.getInstance(app).findByCrc("crc-remote").getUrl());
        assertEquals(VIDEO.length, new File(downloaded).length());
    }

    @Test
    public void videoWithoutAnObjectIdAsksForItsUrlAndReportsConversion() throws Exception {
        // With no objectId but an objectId2, the helper uses /pan/video/url. It plays the returned
        // w.mp4 URL and saves it on a row found by objectId2.
        helper.playWhenReady(video(null, "obj-1", null));
        PunchViewModelTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("http://videos.example/w.mp4", nextPlayer().getStringExtra("attVideo_path"));
        assertEquals("http://videos.example/w.mp4", FileRelationDao.getInstance(app).findByObjectId2("obj-1").getUrl());

        List<AttVideo> converting = new ArrayList<>();
        // onConverting records the video and returns true. The other callbacks return false.
        helper.setDownloadVideoListener(new VideoPlayHelper.DownloadVideoListener() {
            public boolean onConverting(AttVideo attVideo) { return converting.add(attVideo); }
            public boolean onDownloadFinished(AttVideo attVideo) { return false; }
            public boolean interceptPlay(String filePath, AttVideo srcAttchment) { return false; }
        });
        // The "conv" id makes the server answer status 0. The helper hands the same AttVideo
        // instance to onConverting and starts no player.
        AttVideo busy = video(null, "conv", null);
        helper.playWhenReady(busy);
        PunchViewModelTest.await(() -> !converting.isEmpty());
        assertEquals(busy, converting.get(0));
        assertNull(nextPlayer());
    }

    @Test
    public void prepareDownloadsTheStoredUrlUnderTheIdItsStateIsAskedBy() throws Exception {
        AttVideo video = video("a", "b", null);
        // findRelation makes a relation for a video with no stored row. Giving it a URL and saving
        // it lets prepareAndPlay download that URL with no server lookup.
        FileRelation relation = helper.findRelation(video);
        relation.setUrl("http://videos.example/stored.mp4");
        helper.saveRelation(relation);
        List<String> events = new ArrayList<>();
        helper.prepareAndPlay(video, new DownloadListener() {
            public void onDownloadPrepare() { }
            public boolean interceptDownload(String id, Context context, long size, long available) { return false; }
            public void onDownloadStart(String id) { }
            public void onDownloadProgress(String id, long progress, long total, long speed) { }
            public void onDownloadPause(String id) { }
            public void onDownloadCancel(String id) { }
            public void onDownloadSuccess(String id) { events.add("success " + id); }
            public void onDownloadFinish(String id, Throwable error) { events.add("finish " + id + " " + error); }
        });
        PunchViewModelTest.await(() -> events.size() == 2);
        // The download id is objectId and objectId2 joined by an underscore: "a" and "b" give
        // "a_b". Success comes before finish, and finish reports a null error.
        assertEquals(List.of("success a_b", "finish a_b null"), events);
        assertEquals(DownloadState.COMPLETED, helper.getDownloadState(video));
        assertTrue(new File(PathUtils.toLocalPath("http://videos.example/stored.mp4")).exists());

        // With no active network, prepareAndPlay shows the toast checked below. In this call the
        // listener is null.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        helper.prepareAndPlay(video, null);
        assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void relationsAreFoundByObjectIdCrcOrUrlAndSavedOverTheRowTheyMatch() throws Exception {
        // An empty crc is replaced by a generated 36-character value, which then serves as the
        // row's key.
        FileRelation created = helper.createRelation("", "http://videos.example/x.mp4");
        assertEquals(36, created.getCrc().length());
        helper.saveRelation(created);
        // A second relation with the same crc and no URL is saved onto the existing row. The row
        // keeps its URL and gains object id "o2".
        FileRelation again = helper.createRelation(created.getCrc(), null);
        again.setObjectid("o2");
        helper.saveRelation(again);
        // The video's objectId2 is looked up against the object id set by setObjectid, and a video
        // carrying only the URL finds the same row.
        FileRelation found = helper.findRelation(video(null, "o2", null));
        assertEquals(created.getCrc(), found.getCrc());
        assertEquals("http://videos.example/x.mp4", found.getUrl());
        assertEquals(created.getCrc(), helper.findRelation(video(null, null, "http://videos.example/x.mp4")).getCrc());

        // If nothing matches, findRelation returns a new relation keyed by the video's objectId,
        // "c9", and does not write it to the database.
        FileRelation unknown = helper.findRelation(video("c9", "o9", "u9"));
        assertEquals("c9", unknown.getCrc());
        assertNull(FileRelationDao.getInstance(app).findByCrc("c9"));

        // findLocalUri returns null until a file exists at the URL's local path. Then it returns
        // that file's Uri.
        assertNull(helper.findLocalUri(app, found));
        File file = new File(PathUtils.toLocalPath(found.getUrl()));
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        assertEquals(Uri.fromFile(file), helper.findLocalUri(app, found));
        // A localUri pointing at a missing file is not returned as it stands.
        found.setLocalUri("file:///missing.mp4");
        assertNotEquals(Uri.parse("file:///missing.mp4"), helper.findLocalUri(app, found));
    }
}
