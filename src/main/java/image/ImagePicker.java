/*
 * Singleton that starts an upload through UploadManager and delivers its result to the caller's
 * observer through a fresh LiveData on each call.
 */
package image;

import android.net.Uri;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.fanzhou.loader.Result;

import callback.UploadCallback;
import upload.UploadManager;

/**
 * Uploads an image to the cloud disk (UploadManager). The upload's Result (status 1 with the
 * stored CloudDiskFile1) reaches the observer while the owner is active.
 */
public class ImagePicker {

    private static final ImagePicker instance = new ImagePicker();

    public static ImagePicker getInstance() {
        return instance;
    }

    public void upload(LifecycleOwner owner, Uri uri, Observer<Result> observer) {
        MutableLiveData<Result> result = new MutableLiveData<>();
        // The value is held while the owner is inactive and delivered when it becomes active; once
        // the owner is destroyed, the observer is removed.
        result.observe(owner, observer);
        UploadManager.getInstance().upload(uri, new UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress, int total) {
            }

            @Override
            public void onResult(Result value) {
                // setValue must run on the main thread, so this relies on onResult arriving there.
                result.setValue(value);
            }
        });
    }
}
