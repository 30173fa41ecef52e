/*
 * Stand-in for the camera module behind the punch screens (a device). There is no camera here:
 * takePhoto and startCamera open nothing, and a photo arrives only as a camera result handed to
 * the screen's onActivityResult, whose image this class then resolves and keeps.
 */
package com.elnoren.mobile.office.utils;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.File;

public class FaceCameraTools {

    public final Fragment fragment;
    public File photoFile;

    public FaceCameraTools(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens the camera for a remark photo (request 1000); no camera in this build.
     */
    public void takePhoto() {
    }

    /**
     * Opens the face camera (request 1001); no camera in this build.
     */
    public void startCamera() {
    }

    /**
     * Forgets the photo taken.
     */
    public void stop() {
        photoFile = null;
    }

    /**
     * The file of a photo the camera returned (a file uri or a path); it becomes the photo taken.
     */
    public String getImagePath(Context context, String uri) {
        Uri parsed = Uri.parse(uri);
        photoFile = new File(parsed.getPath() != null ? parsed.getPath() : uri);
        return photoFile.getAbsolutePath();
    }

    public File getFile(Context context, String uri) {
        return new File(getImagePath(context, uri));
    }

    public boolean hasPhoto() {
        return photoFile != null && photoFile.exists();
    }

    public File getPhotoFile() {
        return photoFile;
    }
}
