/*
 * Launches WebVideoPlayerActivity with a two-video series passed as a JSON intent extra. The tests
 * check the start position, subtitle loading, the mobile-data prompt and how back behaves in full
 * screen. setUp points ApiRequest at a MockWebServer that serves the subtitle file and resets
 * VideoManager. It also reports an active mobile connection, which makes the activity ask for
 * confirmation before playing.
 */
package com.elnoren.mobile.player.web;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.elnoren.videoplayer.model.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import api.ApiRequest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import video.player.VideoManager;

@RunWith(RobolectricTestRunner.class)
public class WebVideoPlayerActivityTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        VideoManager.setInstance(null);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_MOBILE network; both dialog tests depend on it.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        VideoManager.setInstance(null);
        server.shutdown();
    }

    private static ActivityController<WebVideoPlayerActivity> open() {
        // playPosition 1 selects the second entry, "b", which has a direct URL and subtitles; the
        // first entry has only an m3u8 URL.
        String series = "{\"seriesid\":\"s\",\"playPosition\":1,\"list\":["
                + "{\"videoName\":\"a\",\"m3u8Url\":\"https://v.example/a.m3u8\"},"
                + "{\"videoName\":\"b\",\"videoUrl\":\"https://v.example/b.mp4\",\"subtitleUrl\":\"https://v.example/b.srt\"}]}";
        return Robolectric.buildActivity(WebVideoPlayerActivity.class,
                new Intent().putExtra("videoListString", series)).setup();
    }

    @Test
    public void theSeriesPlaysFromItsPositionWithSubtitles() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        try (ActivityController<WebVideoPlayerActivity> controller = open()) {
            WebVideoPlayerActivity activity = controller.get();
            VideoItem first = activity.videoPlayer.videoItems.get(0);
            // An m3u8 URL alone still becomes the item's single HD clarity.
            assertEquals("https://v.example/a.m3u8", first.getAddress().getCarityList().get(0).getUrl());
            assertEquals("HD", first.getAddress().getCarityList().get(0).getType());
            // The subtitle text arrives from the mock server off the main thread, so the test
            // waits until the view shows it.
            await(() -> "hello".equals(activity.videoPlayer.subtitleView.getText().toString()));
            // Only the path of the subtitle URL reaches the mock server.
            assertEquals("/b.srt", server.takeRequest().getPath());
            AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
            // Playback starts only after the prompt is accepted, and then at entry b.
            tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("https://v.example/b.mp4", activity.videoPlayer.videoUrl);
        }
    }

    @Test
    public void cancellingTheWifiTipClosesTheScreen() {
        // The activity still requests subtitles, so a response with an empty body is queued.
        server.enqueue(new MockResponse().setBody(""));
        try (ActivityController<WebVideoPlayerActivity> controller = open()) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(controller.get().isFinishing());
            // Declining closes the screen before any URL is set.
            assertNull(controller.get().videoPlayer.videoUrl);
        }
    }

    @Test
    public void backInFullScreenLeavesFullScreen() {
        server.enqueue(new MockResponse().setBody(""));
        try (ActivityController<WebVideoPlayerActivity> controller = open()) {
            WebVideoPlayerActivity activity = controller.get();
            activity.playerController.toggleFullscreen();
            assertNotNull(activity.findViewById(VideoManager.FULL_VIEW_ID));
            // The first back only leaves full screen and removes the full-screen view; the second
            // finishes the activity.
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            assertNull(activity.findViewById(VideoManager.FULL_VIEW_ID));
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }
}
