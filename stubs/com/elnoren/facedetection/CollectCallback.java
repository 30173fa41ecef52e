/*
 * Stand-in for the face-detection module's collect callback (camera and face-detection hardware,
 * not available here): it hears the result of one collection.
 */
package com.elnoren.facedetection;

public interface CollectCallback {
    void onCollectResult(CollectResult result);
}
