/*
 * Turns a picked Uri into a UriFile that pairs the uri with a local File. The Factory answers with
 * LiveData. A file-scheme uri gets its value at once, while other uris are copied on the task
 * manager's default executor and their value is posted when the copy is done. Observers must
 * handle both immediate and later delivery.
 */
package com.elnoren.android.file;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import tasks.AsyncTaskManager;

/**
 * A picked file: its uri and a local file with its content.
 */
public class UriFile {

    public final Uri uri;
    public final File file;

    public UriFile(Uri uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    public static boolean isFileUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    public static boolean isMediaUri(Uri uri) {
        // Matches only content uris whose authority is exactly media.
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    public static Factory factory() {
        return new Factory();
    }

    public static class Factory {

        /**
         * Returns the same factory, since create always answers with LiveData.
         */
        public Factory liveData() {
            return this;
        }

        /**
         * A file uri stands for itself; other content is copied to the cache folder first.
         */
        public LiveData<UriFile> create(Context context, Uri uri) {
            MutableLiveData<UriFile> result = new MutableLiveData<>();
            if (isFileUri(uri)) {
                // No copy is made; the file is the uri's own path. setValue needs the main thread,
                // so create must be called from it.
                result.setValue(new UriFile(uri, new File(uri.getPath())));
                return result;
            }
            // The application context is captured so the background task holds no reference to an
            // activity.
            Context appContext = context.getApplicationContext();
            AsyncTaskManager.defaultExecutor().submit(() -> {
                // Each copy gets a timestamped name in the cache folder, and nothing here deletes
                // it.
                File copy = new File(appContext.getCacheDir(), "picked_" + System.currentTimeMillis());
                try (InputStream in = appContext.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    // Copies 8 KB at a time until read returns no more bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    return null;
                }
                // postValue hands the result to the main thread, because this code runs on a
                // worker thread.
                result.postValue(new UriFile(uri, copy));
                return copy;
            }).execute();
            return result;
        }
    }
}
