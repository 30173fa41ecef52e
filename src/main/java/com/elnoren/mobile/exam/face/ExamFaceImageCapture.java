package com.elnoren.mobile.exam.face;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.elnoren.mobile.exam.face.task.ExamFaceCaptureTask;

import account.AccountManager2;

import java.io.File;
import java.util.UUID;

import frame.FrameData;
import capture.CaptureResult;
import capture.Logger;
import camera.CameraHelper;

import util.StringUtils2;

/**
 * 人脸识别图片捕获
 */
public class ExamFaceImageCapture implements ExamFaceCaptureTask.LifecycleCaptureHandler {

    private static final String TEMP_DIR_NAME = "face_detect_temp";
    private static final String FILE_PREFIX = "face_exam_";
    private boolean capturing;

    private CameraHelper cameraHelper;
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private CaptureCallback callback; // 回调
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean retryOnFail;

    /**
     * Frames are only taken from 500 ms after a camera opens. This flag flip ends that wait.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            capturing = true;
        }
    };

    private CameraHelper.Listener cameraListener = new CameraHelper.Listener() {
        @Override
        public void onCameraStopped() {
            // Removing the pending flip keeps a stopped camera from marking capture as active
            // again.
            mainHandler.removeCallbacks(timeoutRunnable);
            capturing = false;
        }

        @Override
        public void onPreviewFrame(byte[] data, boolean isFacing, Camera.Size previewSize, int format, int displayOrientation) {
            // A frame is used only after the open wait, only while a task runs, and only from the
            // camera that task targets. Each frame gets a new timestamped name in the temp dir.
            if (capturing && ExamFaceCaptureTask.isRunning()) {
                ExamFaceCaptureTask task = ExamFaceCaptureTask.getCurrent();
                if (task != null && task.isTargetCamera(isFacing)) {
                    FrameData frame = new FrameData();
                    frame.isFacing = isFacing;
                    frame.bytes = data;
                    frame.previewSize = previewSize;
                    frame.format = format;
                    frame.displayOrientation = displayOrientation;
                    task.processFrame(frame, getTempDir(), createFileName());
                }
            }
        }

        @Override
        public void onCameraError(boolean isFacing, String message) {
            Logger.log("image capture error: isFacing:" + isFacing);
            if (isFacing) {
                // Only a front camera failure is remembered, and it is cleared when the front
                // camera opens again.
                retryOnFail = true;
            }
            mainHandler.removeCallbacks(timeoutRunnable);
            // 只要报错，就直接取消本次采集
            capturing = false;
            // 如果采集中，直接取消采集
            if (ExamFaceCaptureTask.isRunning()) {
                ExamFaceCaptureTask.interrupt();
            } else {
                notifyCancelled();
            }
        }

        @Override
        public void onCameraOpened(boolean isFacing) {
            if (isFacing) {
                retryOnFail = false;
            }
            mainHandler.postDelayed(timeoutRunnable, 500);
        }
    };

    private ExamFaceImageCapture() {
        // The state is RESUMED right away, so observers of this lifecycle are active from
        // creation.
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        cameraHelper = new CameraHelper();
    }

    private static volatile ExamFaceImageCapture instance;

    /**
     * Double-checked locking, where volatile makes the built instance visible to other threads.
     * destroy clears it, so the next call builds a fresh camera helper.
     */
    public static ExamFaceImageCapture getInstance() {
        if (instance == null) {
            synchronized (ExamFaceImageCapture.class) {
                if (instance == null) {
                    instance = new ExamFaceImageCapture();
                }
            }
        }
        return instance;
    }

    public static String getTempDir() {
        String dirPath = AccountManager2.getInstance().getContext().getExternalCacheDir().getAbsolutePath();
        dirPath += File.separator + TEMP_DIR_NAME;
        return dirPath;
    }


    public static String createFileName() {
        return FILE_PREFIX + System.currentTimeMillis() + ".jpg";
    }


    @Override
    public void onCaptureResult(CaptureResult result, boolean isComplete) {
        // Only a complete result reaches the callback. A partial one just switches camera.
        if (isComplete) {
            if (cameraHelper != null) {
                cameraHelper.switchCamera(1);
            }
            notifyComplete(result);
        } else {
            if (cameraHelper != null) {
                cameraHelper.switchCamera(0);
            }
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public void pauseCamera() {
        if (cameraHelper != null) {
            cameraHelper.pause();
        }
    }

    private void notifyCancelled() {
        if (callback != null) {
            callback.onCaptureCancelled();
        }
    }

    private void notifyComplete(CaptureResult result) {
        Logger.log("image capture complete:" + result.getUuid());
        if (callback != null) {
            callback.onCaptureComplete(result);
        }
    }

    /**
     * After this, camera calls on this object do nothing because cameraHelper is null.
     */
    public void destroy() {
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        ExamFaceCaptureTask.release();
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
        callback = null;
        instance = null;
    }

    public void setCallback(CaptureCallback callback) {
        this.callback = callback;
    }

    public void startCamera(Activity activity, int screenOrientation) {
        if (cameraHelper != null) {
            cameraHelper.setListener(cameraListener);
            cameraHelper.open(activity, screenOrientation);
        }
    }


    public void startCapture(String uuid) {
        // A missing uuid is replaced by a random one, so every result carries an id.
        if (StringUtils2.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        Logger.log("image capture start:" + uuid);
        // 如果之前出错过，而且现在任务是中断状态，就直接返回结果
        if (!ExamFaceCaptureTask.isRunning() && retryOnFail) {
            notifyComplete(ExamFaceCaptureTask.createResult(uuid));
        } else {
            ExamFaceCaptureTask.start(uuid, this);
        }
    }

    public void cancelTask() {
        ExamFaceCaptureTask.cancel();
    }

    public interface CaptureCallback {
        void onCaptureCancelled();
        void onCaptureComplete(CaptureResult result); // 图片捕获完成
    }
}
