/*
 * Stand-in for the face-detection module's collect settings (camera and face-detection hardware,
 * not available here). Of them, only supportOpenUpload (a new face may be stored) acts here.
 */
package com.elnoren.facedetection.bean;

public class CollectConfig {

    public int collectType;
    public int collectTimeoutType;
    public int collectStep;
    public boolean supportOpenUpload;
    public String uploadTips;

    public void setUploadTips(String uploadTips) {
        this.uploadTips = uploadTips;
    }

    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }

    public void setCollectTimeoutType(int collectTimeoutType) {
        this.collectTimeoutType = collectTimeoutType;
    }

    public void setCollectStep(int collectStep) {
        this.collectStep = collectStep;
    }

    public void setSupportOpenUpload(boolean supportOpenUpload) {
        this.supportOpenUpload = supportOpenUpload;
    }

    public boolean isSupportOpenUpload() {
        return supportOpenUpload;
    }
}
