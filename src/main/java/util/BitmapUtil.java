/*
 * Scales a bitmap to one fixed side, works out the other side from the aspect ratio, and filters
 * while scaling.
 */
package util;

import android.graphics.Bitmap;

/**
 * Scales bitmaps, keeping their aspect ratio.
 */
public class BitmapUtil {

    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        // Example: 400x300 scaled to width 200 gives round(300 × 200 / 400) = 150. max(1, …) stops
        // a very flat image from reaching height 0, which createScaledBitmap rejects.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * (float) height / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
