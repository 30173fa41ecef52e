/*
 * Gives callers one shared entry point to face capture. Each method forwards to a single
 * FaceCaptureRecognitionLifeOwner. startFaceCapture sets the camera tools and result callback,
 * submitPunch or submitPunchUpdate starts verification with an update-punch flag, and
 * handleFaceResult passes the camera result back to the owner. stopRecognition releases the owner
 * and drops the shared instance, so the next getInstance call builds a fresh manager and owner.
 */
package com.elnoren.mobile.office.utils;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.office.ResultCallback;
import com.elnoren.mobile.office.viewmodel.PunchViewModel;

/**
 * use for capture face result and recognize
 */
public class FaceCaptureManager {


    public volatile static FaceCaptureManager instance;
    public final FaceCaptureRecognitionLifeOwner recognitionOwner = new FaceCaptureRecognitionLifeOwner();

    /**
     * Uses double-checked creation under the class lock; the volatile field keeps another thread
     * from seeing a half-built instance.
     */
    public static FaceCaptureManager getInstance() {
        if (ObjectUtils.isNull(instance)) {
            synchronized (FaceCaptureManager.class) {
                if (ObjectUtils.isNull(instance)) {
                    instance = new FaceCaptureManager();
                }
            }
        }
        return instance;
    }

    public void handleFaceResult(Intent data, Context context, PunchViewModel viewModel) {
        recognitionOwner.onCameraResult(data, context, viewModel);
    }

    public void startFaceCapture(FaceCameraTools faceCameraTools, ResultCallback faceRecognitionCallBack) {
        recognitionOwner.setCameraTools(faceCameraTools)
                .setCallback(faceRecognitionCallBack);
    }

    public void stopRecognition() {
        recognitionOwner.release();
        reset();
    }

    public void submitPunch(Context context) {
        recognitionOwner.setUpdatePunch(false).startFaceVerify(context);
    }

    public void submitPunchUpdate(Context context, boolean isUpdatePunch) {
        recognitionOwner.setUpdatePunch(isUpdatePunch).startFaceVerify(context);
    }

    public final void reset() {
        recognitionOwner.setCameraTools(null)
                .setCallback(null);
        // Only the static field is cleared, so references already held still point at the old
        // manager.
        instance = null;
    }

}
