/*
 * Stand-in for the face-detection module's face info (camera and face-detection hardware, not
 * available here): openUpload 1 when a new face may be stored, and the outcome of storing it.
 */
package com.elnoren.facedetection.bean;

public class FaceInfo {

    public int openUpload;
    public String collectedObjectStr;
    public int updateFaceStatus;

    public int getOpenUpload() {
        return openUpload;
    }

    public void setOpenUpload(int openUpload) {
        this.openUpload = openUpload;
    }

    public void setCollectedObjectStr(String collectedObjectStr) {
        this.collectedObjectStr = collectedObjectStr;
    }

    public void setUpdateFaceStatus(int updateFaceStatus) {
        this.updateFaceStatus = updateFaceStatus;
    }
}
