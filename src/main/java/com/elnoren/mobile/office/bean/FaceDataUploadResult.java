/*
 * Reports the two stages of face registration, each with its own flag. Every field has a setter,
 * so the result can be filled stage by stage. For example, status 1 with uploadStatus 0 means the
 * photo is stored under objectId but the attendance server has not taken it, and msg explains why.
 */
package com.elnoren.mobile.office.bean;

/**
 * Registering a face photo: status 1 once it is on the cloud disk (objectId), uploadStatus 1 once
 * the attendance server took it; msg says what failed.
 */
public class FaceDataUploadResult {

    public int status;
    public int uploadStatus;
    public String objectId;
    public String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
