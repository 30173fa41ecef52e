/*
 * builder collects mode, maxCount and crop. start or startForResult turns them into an
 * ACTION_GET_CONTENT intent and launches it from an activity or a fragment under the given request
 * code. When the result returns, parseResult reads the picked Uris out of the returned Intent.
 * maxCount only decides whether multiple selection is offered; the number itself is not passed to
 * the picker.
 */
package com.elnoren.gallery;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images through the system's document picker; the crop settings travel with the request
 * (extra "crop").
 */
public class AlbumSelector {
    public enum UriMode {
        MEDIA
    }

    public static Builder builder() {
        return new Builder();
    }

    public static AlbumResult parseResult(Intent data) {
        AlbumResult result = new AlbumResult();
        // A multiple pick arrives as ClipData, while a single pick may come only through getData,
        // so both are checked. For example, three picked images give a clip of 3 items and 3 Uris.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                result.selectedList.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            // With neither ClipData nor data, the result is empty rather than null.
            result.selectedList.add(data.getData());
        }
        return result;
    }

    public static class Builder {

        public int mode;
        /**
         * The default of 1 means a single pick. Any value above 1 allows multiple selection.
         */
        public int maxCount = 1;
        public CropConfig crop;
        public UriMode uriMode = UriMode.MEDIA;

        /**
         * 0 picks images, any other mode any file.
         */
        public Builder mode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder maxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder crop(CropConfig crop) {
            this.crop = crop;
            return this;
        }

        public Builder uriMode(UriMode uriMode) {
            this.uriMode = uriMode;
            return this;
        }

        /**
         * The set methods are aliases for the short builder methods.
         */
        public Builder setMediaType(int mediaType) {
            return mode(mediaType);
        }

        public Builder setMaxCount(int maxCount) {
            return maxCount(maxCount);
        }

        public Builder setCropConfig(CropConfig cropConfig) {
            return crop(cropConfig);
        }

        public Builder setUriMode(UriMode uriMode) {
            return uriMode(uriMode);
        }

        Intent intent() {
            return new Intent(Intent.ACTION_GET_CONTENT)
                    .setType(mode == 0 ? "image/*" : "*/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
                    .putExtra("crop", crop);
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(intent(), requestCode);
        }

        public void startForResult(Fragment fragment, int requestCode) {
            fragment.startActivityForResult(intent(), requestCode);
        }
    }
}
