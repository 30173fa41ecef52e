package com.elnoren.mobile.exam.collect;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;

import image.YuvDecoder;
import frame.FrameData;
import util.ImageFileWriter;
import util.StringUtils2;

public class FrameSaver {

    /**
     * Decodes and writes on a new thread. The LiveData receives the file, or null when saving
     * failed.
     */
    public static LiveData<File> saveFrameAsync(final FrameData frame, final String dirPath, final String fileName) {
        final MutableLiveData<File> saveLiveData = new MutableLiveData<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String path = saveFrame(frame, dirPath, fileName);
                File file = null;
                if (StringUtils2.isNotEmpty(path)) {
                    file = new File(path);
                }
                saveLiveData.postValue(file);
            }
        });
        thread.start();
        return saveLiveData;
    }

    /**
     * A null or missing file is ignored, and a directory whose listing is null is skipped.
     */
    public static void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteRecursively(f);
                    }
                }
            }
        }
    }

    /**
     * Takes the smaller ratio so the result fits inside reqWidth x reqHeight and keeps its aspect.
     * For example, 1000x500 into 960x540 gives ratios 0.96 and 1.08, so 960x480. Returns the same
     * bitmap when the size already matches, and null on out of memory.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = ((float) reqWidth) / width;
        float scaleHeight = ((float) reqHeight) / height;
        if (scaleWidth == 1 && scaleHeight == 1) {
            return bitmap;
        }
        float scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 得到新的图片
        Bitmap newbmp = null;
        try {
            newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            newbmp = null;
        }
        return newbmp;
    }

    public static String saveFrame(FrameData frame, String dirPath, String fileName) {
        Bitmap bitmap = null;
        Bitmap newBitmap = null;
        try {

            int degree;
            // The front camera's rotation is mirrored, so displayOrientation 90 gives 270.
            if (frame.isFacing) {
                // 前置摄像头
                degree = (360 - frame.displayOrientation) % 360;
            } else {
                // 后置摄像头
                degree = frame.displayOrientation;
            }

            Camera.Size previewSize = frame.previewSize;
            bitmap = YuvDecoder.decodeToBitmap(frame.bytes, previewSize.width, previewSize.height, degree, frame.isFacing);
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            // Sideways frames target portrait 540x960, and all others target landscape 960x540.
            if (degree == 90 || degree == 270) {
                newBitmap = scaleBitmap(bitmap, 540, 960);
            } else {
                newBitmap = scaleBitmap(bitmap, 960, 540);
            }
            boolean saved;
            if (bitmap != null) {
                // 缩放结果可能就是原图，此时不能回收
                if (bitmap != newBitmap) {
                    bitmap.recycle();
                }
                // Clearing it keeps the finally block from recycling the bitmap twice when the
                // scaled result is the original.
                bitmap = null;
            }

            // Saves as JPEG at quality 60. Returns the absolute path on success and an empty
            // string on any failure. Both bitmaps are recycled either way.
            saved = ImageFileWriter.saveBitmap(newBitmap, file, Bitmap.CompressFormat.JPEG, 60);
            return saved ? file.getAbsolutePath() : "";
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (newBitmap != null) {
                newBitmap.recycle();
                newBitmap = null;
            }
        }
        return "";
    }
}
