/*
 * Stand-in for the face-detection module's collector (camera and face-detection hardware, not
 * available here). collect opens the module's detector screen; with no camera, the face image it
 * would capture is handed in through onFaceCaptured. The image then goes through the caller's
 * FaceUploader, and the upload's result reaches the CollectCallback while the caller's owner is
 * active; the detector screen then closes.
 */
package com.elnoren.facedetection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import com.elnoren.facedetection.bean.CollectConfig;
import com.elnoren.facedetection.bean.CollectFile;

public class FaceCollector {

    private static final FaceCollector instance = new FaceCollector();

    public LifecycleOwner owner;
    public CollectConfig config;
    public CollectCallback callback;
    public FaceUploader uploader;
    /**
     * The open detector screen.
     */
    public Activity detector;

    public static FaceCollector getInstance() {
        return instance;
    }

    public void collect(Context context, LifecycleOwner owner, Class<? extends Activity> detectorClass,
                        CollectConfig config, CollectCallback callback, FaceUploader uploader) {
        this.owner = owner;
        this.config = config;
        this.callback = callback;
        this.uploader = uploader;
        Intent intent = new Intent(context, detectorClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A face image the detector captured (a jpg at path). Where the config allows a new face to be
     * stored, it is collected as one (collectState 1).
     */
    public void onFaceCaptured(String path) {
        CollectFile file = new CollectFile(path, config.isSupportOpenUpload() ? 1 : 0);
        uploader.upload(file).observe(owner, uploadResult -> {
            if (detector != null) {
                detector.finish();
            }
            callback.onCollectResult(new CollectResult(uploadResult));
        });
    }
}
