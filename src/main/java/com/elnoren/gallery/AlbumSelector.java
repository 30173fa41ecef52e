package com.elnoren.gallery;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks images from the device's albums through the system picker.
 */
public class AlbumSelector {

    public enum UriMode {
        MEDIA
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The uris of a picker result.
     */
    public static AlbumResult parseResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return new AlbumResult(uris);
    }

    public static class Builder {
        private int mediaType;
        private int maxCount = 1;
        private CropConfig cropConfig;
        private UriMode uriMode;

        /** 0: images. */
        public Builder setMediaType(int mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder setCropConfig(CropConfig cropConfig) {
            this.cropConfig = cropConfig;
            return this;
        }

        public Builder setUriMode(UriMode uriMode) {
            this.uriMode = uriMode;
            return this;
        }

        public void startForResult(Fragment fragment, int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mediaType == 0 ? "image/*" : "*/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
