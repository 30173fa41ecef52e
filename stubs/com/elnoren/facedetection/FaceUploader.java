/*
 * Stand-in for the face-detection module's uploader contract (camera and face-detection hardware,
 * not available here): the app uploads or matches each collected face image.
 */
package com.elnoren.facedetection;

import androidx.lifecycle.LiveData;

import com.elnoren.facedetection.bean.CollectFile;

public interface FaceUploader {
    LiveData<UploadResult> upload(CollectFile collectFile);
}
