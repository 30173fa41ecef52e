/*
 * Stand-in for the face-detection module's detector screen (camera and face-detection hardware,
 * not available here). It shows no camera; FaceCollector closes it once a collection's result is
 * in.
 */
package com.elnoren.facedetection.rw.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoren.facedetection.FaceCollector;

public class FaceDetectorActivity3 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceCollector.getInstance().detector = this;
    }
}
