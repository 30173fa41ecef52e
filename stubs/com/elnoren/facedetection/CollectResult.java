/*
 * Stand-in for the face-detection module's collect result (camera and face-detection hardware,
 * not available here): it carries what the uploader returned for the collected face.
 */
package com.elnoren.facedetection;

public class CollectResult {

    public final UploadResult uploadResult;

    public CollectResult(UploadResult uploadResult) {
        this.uploadResult = uploadResult;
    }

    public UploadResult getUploadResult() {
        return uploadResult;
    }
}
