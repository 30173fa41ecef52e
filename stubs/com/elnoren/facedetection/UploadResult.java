/*
 * Stand-in for the face-detection module's upload result (camera and face-detection hardware, not
 * available here): status 1 on success, rawData the uploader's text, and for a stored face its
 * FaceInfo and cloud-disk objectId.
 */
package com.elnoren.facedetection;

import com.elnoren.facedetection.bean.FaceInfo;

public class UploadResult {

    public int status;
    public String rawData;
    public FaceInfo faceInfo;
    public String objectIdStr;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public void setFaceInfo(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    public String getObjectIdStr() {
        return objectIdStr;
    }

    public void setObjectIdStr(String objectIdStr) {
        this.objectIdStr = objectIdStr;
    }
}
