/*
 * A small builder: with() starts it, content and size set the text and the side length, and encode
 * renders. The zxing writer gives a BitMatrix scaled to size, which is copied pixel by pixel into
 * an int array and turned into a bitmap.
 */
package com.elnoren.android.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

/**
 * Draws a text as a square QR code (zxing).
 */
public class QrcodeEncoder {

    private String content;
    private int size;

    public static QrcodeEncoder with(Context context) {
        return new QrcodeEncoder();
    }

    public QrcodeEncoder content(String content) {
        this.content = content;
        return this;
    }

    public QrcodeEncoder size(int size) {
        this.size = size;
        return this;
    }

    /**
     * The code, black on white, size pixels wide; null when the text can't be encoded.
     */
    public Bitmap encode() {
        try {
            // Declaring UTF-8 as the character set lets non-Latin text encode.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            // Pixels are in row-major order, so column x of row y sits at y*size+x; with size 200,
            // point (5, 2) lands at 405.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            // zxing rejects empty text or a negative size with IllegalArgumentException, which
            // also ends here as null.
            return null;
        }
    }
}
