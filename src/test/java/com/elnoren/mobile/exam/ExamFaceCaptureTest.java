/*
 * Tests exam face capture with a fake camera whose frames and errors are injected through
 * CameraHelper. openCamera registers a callback that collects CaptureResults, starts the camera on
 * a new activity, and idles the main looper 600 ms so the camera finishes opening. A capture takes
 * one front frame, switches to the back camera, and completes with two images once a back frame is
 * accepted. The scheduler, both timers and the capture are singletons, so tearDown cancels the
 * timers and destroys the capture to keep tests from affecting each other.
 */
package com.elnoren.mobile.exam;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.elnoren.mobile.exam.collect.CollectTimer;
import com.elnoren.mobile.exam.collect.DelayedTimer;
import com.elnoren.mobile.exam.collect.FaceCollectScheduler;
import com.elnoren.mobile.exam.face.ExamFaceImageCapture;
import com.elnoren.mobile.exam.face.task.ExamFaceCaptureTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import camera.CameraHelper;
import capture.CaptureResult;

@RunWith(RobolectricTestRunner.class)
public class ExamFaceCaptureTest {

    private final List<CaptureResult> results = new ArrayList<>();
    private ActivityController<Activity> controller;

    @After
    public void tearDown() {
        FaceCollectScheduler.getInstance().cancelTimer();
        CollectTimer.getInstance().cancelTimer();
        DelayedTimer.getInstance().cancelTimer();
        ExamFaceImageCapture.getInstance().destroy();
        if (controller != null) {
            controller.close();
        }
    }

    private ExamFaceImageCapture openCamera() {
        ExamFaceImageCapture capture = ExamFaceImageCapture.getInstance();
        capture.setCallback(new ExamFaceImageCapture.CaptureCallback() {
            @Override
            public void onCaptureCancelled() {
            }

            @Override
            public void onCaptureComplete(CaptureResult result) {
                results.add(result);
            }
        });
        controller = Robolectric.buildActivity(Activity.class).setup();
        capture.startCamera(controller.get(), 90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return capture;
    }

    private static void deliverFrame() {
        // Camera.Size is an inner class and needs a Camera instance to be created. The buffer is
        // 64*48*3/2 = 4608 bytes, one and a half bytes per pixel, as in the YUV 4:2:0 preview
        // layout.
        Camera.Size size = Camera.open().new Size(64, 48);
        CameraHelper.deliverFrame(new byte[64 * 48 * 3 / 2], size);
    }

    @Test
    public void captureSavesAFrontThenABackImage() throws Exception {
        ExamFaceImageCapture capture = openCamera();
        capture.startCapture("u1");
        deliverFrame();
        // Polls until the current task no longer targets the front camera, which means the front
        // frame was taken and the switch has begun.
        await(() -> !ExamFaceCaptureTask.getCurrent().isTargetCamera(true));
        // the back camera opens; its frames count after the open wait
        deliverFrame();
        assertTrue(results.isEmpty());
        // After 600 ms of main-looper time, the next frame is accepted and the capture completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        deliverFrame();
        await(() -> !results.isEmpty());
        CaptureResult result = results.get(0);
        // The result carries the uuid given to startCapture and two image paths, front first.
        assertEquals("u1", result.getUuid());
        assertEquals(2, result.getImages().size());
        File image = new File(result.getImages().get(0));
        assertTrue(image.getName().startsWith("face_exam_") && image.length() > 0);
        // Images go into the capture's temp directory with the face_exam_ prefix and are not
        // empty; once the result is in, no task is left running.
        assertEquals(ExamFaceImageCapture.getTempDir(), image.getParent());
        assertFalse(ExamFaceCaptureTask.isRunning());
    }

    @Test
    public void afterAFrontCameraErrorACaptureEndsAtOnce() {
        ExamFaceImageCapture capture = openCamera();
        // With a front camera error already delivered, startCapture completes at once on the
        // calling thread with no images. That is why results.get(0) is read directly, without
        // awaiting.
        CameraHelper.deliverError("x");
        capture.startCapture("u2");
        assertEquals("u2", results.get(0).getUuid());
        assertTrue(results.get(0).getImages().isEmpty());
    }

    @Test
    public void randomCollectionStartsACaptureAndRearms() throws Exception {
        openCamera();
        // After startRandom a capture must begin, and the face_collect preferences must then hold
        // 60000 under "delay".
        FaceCollectScheduler.getInstance().startRandom(1, 1);
        await(ExamFaceCaptureTask::isRunning);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(60000, context.getSharedPreferences("face_collect", Context.MODE_PRIVATE).getInt("delay", -1));
    }

    @Test
    public void timersTickOnTheCallersThread() throws Exception {
        // ticks[0] counts CollectTimer and ticks[1] counts DelayedTimer, both with a 60000 period.
        int[] ticks = new int[2];
        CollectTimer.getInstance().setCallback(() -> ticks[0]++);
        CollectTimer.getInstance().startImmediate(60000);
        DelayedTimer.getInstance().setCallback(() -> ticks[1]++);
        DelayedTimer.getInstance().start(60000);
        // The immediate timer must tick first while the delayed one has not yet ticked. When the
        // delayed one ticks, the immediate one must still have ticked only once.
        await(() -> ticks[0] == 1);
        assertEquals(0, ticks[1]);
        await(() -> ticks[1] == 1);
        assertEquals(1, ticks[0]);
    }
}
