/*
 * Eagerly created singleton; its one method decodes a local image file on the calling thread.
 */
package com.fanzhou.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Loads cached images from local files.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * The decoded image at path, or null when there is none.
     */
    public Bitmap loadImageSync(String path) {
        // A null path, or one that is not a regular file, returns null without decoding;
        // BitmapFactory also returns null for a file it cannot decode.
        return path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }
}
