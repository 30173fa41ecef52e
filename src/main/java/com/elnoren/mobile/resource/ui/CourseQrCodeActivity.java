/*
 * Reads the Resource passed as the "resource" extra, shows its resource URL as text, and draws
 * that URL as a QR code image.
 */
package com.elnoren.mobile.resource.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import api.ApiUrls;

/**
 * Shows the QR code of a new course (extra "resource"), which opens it.
 */
public class CourseQrCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_qr_code);
        Resource resource = (Resource) getIntent().getSerializableExtra("resource");
        String url = ApiUrls.getResourceUrl(resource.getKey());
        ((TextView) findViewById(R.id.tv_url)).setText(url);
        try {
            // ZXing returns a 400 by 400 matrix whose set cells are the dark modules.
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 400, 400);
            // RGB_565 is enough because only black and white are drawn, and each matrix cell is
            // copied to one pixel.
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) findViewById(R.id.iv_qr_code)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // If encoding fails, the trace is printed and the image view keeps its layout default,
            // while the URL text is already shown.
            e.printStackTrace();
        }
    }
}
