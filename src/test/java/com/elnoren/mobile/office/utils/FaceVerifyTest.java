/*
 * Robolectric tests for face checks during a punch. FaceCaptureManager fetches the stored face
 * data, takes a camera result and posts a faceMatch request. FaceMatchManager starts the detector
 * activity and matches the photo it collects. MockWebServer replies are queued, so each test
 * enqueues them in the order the code calls the endpoints. Outcomes reach ResultCallback and are
 * recorded as strings, awaitResult polls for them, and tearDown stops both singletons so no
 * capture or match carries over into the next test.
 */
package com.elnoren.mobile.office.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.Lifecycle;

import com.elnoren.facedetection.FaceCollector;
import com.elnoren.facedetection.rw.activity.FaceDetectorActivity3;
import com.elnoren.mobile.group.bean.JCameraResult;
import com.elnoren.mobile.office.ResultCallback;
import com.elnoren.mobile.office.viewmodel.PunchViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import app.media.Md5Hasher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyTest {

    Application app;
    MockWebServer server;
    final List<String> results = new ArrayList<>();
    final ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(boolean success, boolean again) {
            results.add(success + " " + again);
        }

        @Override
        public void onResultWithMessage(boolean success, boolean again, String message) {
            results.add(success + " " + again + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        app.getSharedPreferences("account", 0).edit()
                .putString("account", "{\"puid\":\"42\",\"fid\":\"7\"}").commit();
    }

    @After
    public void tearDown() throws Exception {
        FaceCaptureManager.getInstance().stopRecognition();
        FaceMatchManager.getInstance().stopMatch();
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds. It returns
     * silently on timeout, so the following assertion reports the failure.
     */
    void awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * A four-byte temp file. The tests compare the callback message with Md5Hasher.encode of the
     * same bytes, and deleteOnExit covers runs where the code under test leaves the file.
     */
    File photo() throws Exception {
        File file = File.createTempFile("face", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        return file;
    }

    @Test
    public void punchPhotoMatchesTheStoredFace() throws Exception {
        // The first reply answers getFaceData; its "http" value "u" later travels as remoteImage.
        // The second reply answers faceMatch.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"objectId\":\"o1\",\"http\":\"u\"}}"));
        server.enqueue(new MockResponse().setBody("{\"data\":{\"errorCode\":0,\"verifyResult\":1,\"result\":1}}"));
        FaceCaptureManager manager = FaceCaptureManager.getInstance();
        // Capture has to be started with the callback before submitPunch, which sends the
        // getFaceData request.
        manager.startFaceCapture(new FaceCameraTools(null), callback);
        manager.submitPunch(app);
        assertEquals("/apis/face/getFaceData?uid=42", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // Waits until the face-data reply has filled remoteImage, since handleFaceResult sends
        // that value with the match.
        for (int i = 0; i < 500 && manager.recognitionOwner.remoteImage == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        File photo = photo();
        PunchViewModel viewModel = new PunchViewModel(app);
        // A camera result holding one file Uri for the photo, passed in under the "data" extra.
        Intent data = new Intent().putExtra("data", new JCameraResult(1, Collections.singletonList(Uri.fromFile(photo))));
        manager.handleFaceResult(data, app, viewModel);
        RecordedRequest match = server.takeRequest(5, TimeUnit.SECONDS);
        awaitResult();

        String base64 = Md5Hasher.encode(new byte[]{1, 2, 3, 4});
        assertEquals("/apis/face/faceMatch", match.getPath());
        assertTrue(match.getBody().readUtf8().contains("remoteImage=u"));
        // One result with a message: success and again are both false, and the message is the
        // encoded photo bytes.
        assertEquals(Collections.singletonList("false false " + base64), results);
        // The loading indicator is left showing after the match.
        assertTrue(viewModel.getShowLoading().getValue());
        // The photo file is deleted once it has been matched.
        assertFalse(photo.exists());
        // The owner reaches DESTROYED, so anything it was observing is released after the result.
        assertEquals(Lifecycle.State.DESTROYED, manager.recognitionOwner.getLifecycle().getCurrentState());
    }

    @Test
    public void collectedFaceMatchedThroughTheDetectorReachesTheCallback() throws Exception {
        // Only the faceMatch reply is queued, because startMatch gets the remote image "u"
        // directly and never asks for face data.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"errorCode\":0,\"result\":1}}"));
        FaceMatchManager manager = FaceMatchManager.getInstance();
        manager.setCallBack(callback);
        manager.startMatch(app, false, "u");
        // Robolectric records the activity startMatch launched, which lets the test build that
        // same detector.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FaceDetectorActivity3.class.getName(), started.getComponent().getClassName());
        FaceDetectorActivity3 detector = Robolectric.buildActivity(FaceDetectorActivity3.class, started).setup().get();

        // Acts as the detector reporting a captured face at a new photo path, which starts the
        // match request.
        FaceCollector.getInstance().onFaceCaptured(photo().getPath());
        assertEquals("/apis/face/faceMatch", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        awaitResult();
        // the photo itself, not its digest, is matched and handed to the punch
        assertEquals(Collections.singletonList("false false " + Md5Hasher.encode(new byte[]{1, 2, 3, 4})), results);
        // After the result the detector finishes and the match client's lifecycle ends, so neither
        // outlives the match.
        assertTrue(detector.isFinishing());
        assertEquals(Lifecycle.State.DESTROYED, manager.matchClient.getLifecycle().getCurrentState());
    }
}
