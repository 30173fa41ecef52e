/*
 * Stand-in for the face-detection module's collected file (camera and face-detection hardware,
 * not available here): the captured image's path, and collectState 1 for a face collected to be
 * stored.
 */
package com.elnoren.facedetection.bean;

public class CollectFile {

    public final String path;
    public final int collectState;

    public CollectFile(String path, int collectState) {
        this.path = path;
        this.collectState = collectState;
    }

    public String getPath() {
        return path;
    }

    public int getCollectState() {
        return collectState;
    }
}
