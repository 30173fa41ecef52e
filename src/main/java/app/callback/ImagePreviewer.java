/*
 * Declares a contract for image work: reading an image path from a result Intent, opening an image
 * editor or preview, uploading an image, and showing a popup window over a root View. The shared
 * no-op EMPTY returns null from parseImagePath and never calls the upload callback.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

public interface ImagePreviewer {

    ImagePreviewer EMPTY = new NoOpImagePreviewer();

    String parseImagePath(Intent data);

    void openImageEditor(Activity activity, Fragment fragment, String imagePath, int resultImageType, int position, int requestCode);

    void openPreview(Activity mContext, Fragment mFragment, Bundle data, int request_code_imagepreview);

    void uploadImage(String path, callback.UploadCallback uploadCallback);

    /**
     * The no-op returns null instead of a PopupWindow, so a caller that later dismisses or updates
     * the popup must check for null first.
     */
    PopupWindow showImagePopup(View rootView, String imageHtml, String path, int y, boolean isEdit, Context context, zf.ImagePopupListener listener);

    class NoOpImagePreviewer implements ImagePreviewer {
        @Override
        public String parseImagePath(Intent data) {
            return null;
        }

        @Override
        public void openImageEditor(Activity activity, Fragment fragment, String imagePath, int resultImageType, int position, int requestCode) {

        }

        @Override
        public void openPreview(Activity mContext, Fragment mFragment, Bundle data, int request_code_imagepreview) {

        }


        @Override
        public void uploadImage(String path, callback.UploadCallback uploadCallback) {

        }

        @Override
        public PopupWindow showImagePopup(View rootView, String imageHtml, String path, int y, boolean isEdit, Context context, zf.ImagePopupListener listener) {
            return null;
        }
    }
}
