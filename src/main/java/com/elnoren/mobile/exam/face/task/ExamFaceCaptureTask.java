/*
 * Runs one face capture at a time, held in the static current. start creates a task only when none
 * is running; processFrame saves a frame through FrameSaver and adds the file's path to the
 * result. After the front image it reports a partial result; after the back image it clears
 * current and reports the complete one. interrupt, cancel and release all clear current, but only
 * interrupt reports what has been taken so far.
 */
package com.elnoren.mobile.exam.face.task;

import androidx.lifecycle.LifecycleOwner;

import com.elnoren.mobile.exam.collect.FrameSaver;

import capture.CaptureResult;
import frame.FrameData;

/**
 * One face capture of an exam: a frame of the front camera, then one of the back camera. The
 * saved front image is a partial result; the back image completes it.
 */
public class ExamFaceCaptureTask {

    /**
     * The single running capture; null when none runs, which is what isRunning reports.
     */
    private static ExamFaceCaptureTask current;

    private final CaptureResult result;
    private final LifecycleCaptureHandler handler;
    /**
     * true while the front image is wanted; it turns false once that image is saved, so
     * isTargetCamera then accepts back-camera frames only.
     */
    private boolean targetFacing = true;
    /**
     * Keeps two frames from saving at once; it is cleared when the save reports back.
     */
    private boolean saving;

    private ExamFaceCaptureTask(String uuid, LifecycleCaptureHandler handler) {
        this.result = createResult(uuid);
        this.handler = handler;
    }

    public static boolean isRunning() {
        return current != null;
    }

    public static ExamFaceCaptureTask getCurrent() {
        return current;
    }

    public static CaptureResult createResult(String uuid) {
        return new CaptureResult(uuid);
    }

    public static void start(String uuid, LifecycleCaptureHandler handler) {
        // A start while a capture is running is ignored, and its uuid and handler are dropped.
        if (current == null) {
            current = new ExamFaceCaptureTask(uuid, handler);
        }
    }

    public static void cancel() {
        current = null;
    }

    public static void release() {
        current = null;
    }

    /**
     * Ends the running capture with the images it has taken so far.
     */
    public static void interrupt() {
        ExamFaceCaptureTask task = current;
        if (task != null) {
            // current is cleared before the callback, so the handler sees no running task and a
            // frame save that lands later is discarded by the check in processFrame.
            current = null;
            task.handler.onCaptureResult(task.result, true);
        }
    }

    public boolean isTargetCamera(boolean isFacing) {
        return isFacing == targetFacing;
    }

    /**
     * Saves one frame at a time; frames that come while one is being saved are dropped.
     */
    public void processFrame(FrameData frame, String dirPath, String fileName) {
        if (saving) {
            return;
        }
        saving = true;
        FrameSaver.saveFrameAsync(frame, dirPath, fileName).observe(handler, file -> {
            // saving is reset before any check, so after a failed save (null file) the task can
            // take the next frame.
            saving = false;
            // A save that finishes after the task was replaced, interrupted or cancelled is
            // discarded here.
            if (current != this || file == null) {
                return;
            }
            result.getImages().add(file.getAbsolutePath());
            // Trace: the first saved file leaves one path in images and reports incomplete; the
            // second leaves two and reports complete.
            if (targetFacing) {
                targetFacing = false;
                handler.onCaptureResult(result, false);
            } else {
                // Cleared before the callback, so the handler may start a new capture from inside
                // it.
                current = null;
                handler.onCaptureResult(result, true);
            }
        });
    }

    public interface LifecycleCaptureHandler extends LifecycleOwner {
        void onCaptureResult(CaptureResult result, boolean isComplete);
    }
}
