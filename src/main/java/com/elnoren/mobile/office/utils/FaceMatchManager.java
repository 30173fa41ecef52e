/*
 * Shares one FaceMatchClientRWChecker behind a lazily created instance. setCallBack registers the
 * result callback, and startMatch runs a face match against a remote image using the update-punch
 * flag. stopMatch resets the client, clears the callback and drops the instance, so a later
 * getInstance starts over.
 */
package com.elnoren.mobile.office.utils;

import android.content.Context;

import com.elnoren.mobile.office.ResultCallback;

public class FaceMatchManager {

    public static volatile FaceMatchManager instance;
    public final FaceMatchClientRWChecker matchClient = new FaceMatchClientRWChecker();

    public static FaceMatchManager getInstance() {
        if (ObjectUtils.isNull(instance)) {
            synchronized (FaceMatchManager.class) {
                if (ObjectUtils.isNull(instance)) {
                    instance = new FaceMatchManager();
                }
            }
        }
        return instance;
    }


    public void setCallBack(ResultCallback faceRecognitionCallBack) {
        matchClient.setCallback(faceRecognitionCallBack);
    }

    public void stopMatch() {
        matchClient.reset();
        reset();
    }

    public void startMatch(Context context, boolean isUpdatePunch, String remoteImage) {
        matchClient.startFaceMatch(context, isUpdatePunch, remoteImage);
    }

    public final void reset() {
        matchClient.setCallback(null);
        // Nulls the shared field only; holders of the old reference keep using it.
        instance = null;
    }

}
