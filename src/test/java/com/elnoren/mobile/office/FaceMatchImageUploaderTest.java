/*
 * Tests FaceMatchImageUploader against a MockWebServer that serves as the API base. The account
 * with puid "42" and fid "7" is written into the "account" preferences before any upload. Each
 * upload returns LiveData, and the result helper observes it and pumps the main looper until the
 * first UploadResult arrives. The single test runs four cases in a fixed order, so queued replies
 * must follow the order in which the uploader makes its requests.
 */
package com.elnoren.mobile.office;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.elnoren.facedetection.UploadResult;
import com.elnoren.facedetection.bean.CollectFile;
import com.elnoren.facedetection.bean.FaceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class FaceMatchImageUploaderTest {

    Application app;
    MockWebServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        // commit writes synchronously, so the account is in place before any uploader reads it.
        app.getSharedPreferences("account", 0).edit()
                .putString("account", "{\"puid\":\"42\",\"fid\":\"7\"}").commit();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    /**
     * Polls up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so
     * values posted to the LiveData reach the observer; if none arrives, results.get(0) throws
     * IndexOutOfBoundsException.
     */
    static UploadResult result(LiveData<UploadResult> liveData) throws InterruptedException {
        List<UploadResult> results = new ArrayList<>();
        liveData.observeForever(results::add);
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return results.get(0);
    }

    /**
     * The test passes 1 only in the case that uploads and stores a new face, and 0 for the
     * match-only cases.
     */
    static FaceInfo faceInfo(int openUpload) {
        FaceInfo faceInfo = new FaceInfo();
        faceInfo.setOpenUpload(openUpload);
        return faceInfo;
    }

    @Test
    public void uploadSkipsMatchesOrStoresTheCollectedFace() throws Exception {
        // A four-byte temp file gives the uploader a real, readable path; its bytes do not matter.
        File photo = File.createTempFile("face", ".jpg");
        photo.deleteOnExit();
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});

        // With first argument 2 and an empty path the status is 1; with 1 and a path that does not
        // exist it is 0. Nothing is queued on the server yet.
        assertEquals(1, result(new FaceMatchImageUploader(2, "u", faceInfo(0)).upload(new CollectFile("", 0))).getStatus());
        assertEquals(0, result(new FaceMatchImageUploader(1, "u", faceInfo(0)).upload(new CollectFile("/none.jpg", 0))).getStatus());

        // a code between 111 and 222000 reports the server's message
        server.enqueue(new MockResponse().setBody("{\"msg\":\"no face\",\"data\":{\"errorCode\":150}}"));
        // errorCode 150 lies in the reported range, so the upload ends with status 0 and the
        // server's msg as raw data.
        UploadResult matched = result(new FaceMatchImageUploader(1, "u", faceInfo(0)).upload(new CollectFile(photo.getPath(), 0)));
        assertEquals(0, matched.getStatus());
        assertEquals("no face", matched.getRawData());

        // a new face goes to the cloud disk, then becomes the user's stored face
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"objectId\":\"obj9\"}}"));
        server.enqueue(new MockResponse().setBody("{\"result\":1}"));
        FaceInfo newFace = faceInfo(1);
        // Three requests follow in order: faceMatch, the file post to /upload, then a form post
        // carrying the returned objectId. The face object then holds obj9 with update status 1.
        UploadResult stored = result(new FaceMatchImageUploader(1, "", newFace).upload(new CollectFile(photo.getPath(), 1)));
        assertEquals("/apis/face/faceMatch", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertEquals("/upload", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertEquals("objectId=obj9", server.takeRequest(1, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals(1, stored.getStatus());
        assertEquals("obj9", newFace.collectedObjectStr);
        assertEquals(1, newFace.updateFaceStatus);
    }
}
