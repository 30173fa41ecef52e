/*
 * Pairs the stored face photo's objectId with its http address; both fields are public and are
 * also read through getters.
 */
package com.elnoren.mobile.exam.bean;

/**
 * The user's stored face: the cloud-disk objectId of its photo and the photo's address (http).
 */
public class FaceData {

    public String objectId;
    public String http;

    public String getObjectId() {
        return objectId;
    }

    public String getHttp() {
        return http;
    }
}
