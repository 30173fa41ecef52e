/*
 * Converts NV21 to ARGB pixel by pixel in integer arithmetic, then rotates and mirrors the bitmap
 * with a Matrix when needed.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns an NV21 preview frame into an upright bitmap.
 */
public class YuvDecoder {

    public static Bitmap decodeToBitmap(byte[] nv21, int width, int height, int degree, boolean mirror) {
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int j = 0; j < height; j++) {
            // The full-size Y plane comes first, followed by one row of interleaved V,U bytes for
            // every two pixel rows. So rows j and j+1 share chroma row j/2, and each pixel pair
            // reads one V,U pair at even i.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0, v = 0;
            for (int i = 0; i < width; i++) {
                int y = Math.max((0xff & nv21[j * width + i]) - 16, 0);
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                // Channels are 18-bit fixed point, capped at 262143 by clamp; the shifts move each
                // channel's top 8 bits into its byte of the ARGB int.
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        if (degree == 0 && !mirror) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // createBitmap may return the source itself, which must then not be recycled.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static int clamp(int value) {
        return Math.min(Math.max(value, 0), 262143);
    }
}
