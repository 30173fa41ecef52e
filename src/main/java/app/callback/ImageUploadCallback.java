/*
 * Drives image uploads: register a completion listener, attach images, ask whether an upload is
 * running, and release the uploader when done.
 */
package app.callback;

import com.elnoren.mobile.note.NoteImage;

import upload.OnCompleteUploadImgListener;

public interface ImageUploadCallback {
    ImageUploadCallback EMPTY = new NoOpImageUploadCallback();

    void setUploadListener(OnCompleteUploadImgListener uploadListener);

    void attachImage(NoteImage image);

    boolean isUploading();

    void release();

    /**
     * Default: attached images and the listener are ignored, and isUploading always returns false,
     * so a check on it never waits.
     */
    class NoOpImageUploadCallback implements ImageUploadCallback {

        @Override
        public void setUploadListener(OnCompleteUploadImgListener uploadListener) {

        }

        @Override
        public void attachImage(NoteImage noteImage) {

        }

        @Override
        public boolean isUploading() {
            return false;
        }

        @Override
        public void release() {

        }
    }
}
