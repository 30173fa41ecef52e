/*
 * Runs exam face collection through one shared instance: startCollect starts a capture of
 * ExamFaceImageCapture with a null argument, and saveRandomDelay keeps the timing of the next
 * collection in the "face_collect" preferences.
 */
package com.elnoren.mobile.exam.collect;

import android.content.SharedPreferences;

import com.elnoren.mobile.exam.face.ExamFaceImageCapture;

import account.AccountManager2;
import prefs.SharedPrefs;

/**
 * Face collection of a running exam: each collection is one capture of ExamFaceImageCapture.
 */
public class FaceCollectManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final FaceCollectManager instance = new FaceCollectManager();

    public static FaceCollectManager getInstance() {
        return instance;
    }

    public void startCollect() {
        ExamFaceImageCapture.getInstance().startCapture(null);
    }

    /**
     * Keeps the next random collection (delay in ms, range in minutes).
     */
    public void saveRandomDelay(int startDelay, int min, int max) {
        SharedPreferences prefs = SharedPrefs.getPreferences(AccountManager2.getInstance().getContext(), "face_collect");
        // The three values go in one edit and are stored together; apply updates memory at once
        // and writes to disk in the background.
        prefs.edit().putInt("delay", startDelay).putInt("min", min).putInt("max", max).apply();
    }
}
