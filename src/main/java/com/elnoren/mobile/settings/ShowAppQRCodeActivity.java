/*
 * Turns the download address from the intent into a QR bitmap through ScanHelper and shows it in
 * an ImageView that forms the whole content view.
 */
package com.elnoren.mobile.settings;

import android.os.Bundle;
import android.widget.ImageView;

import com.elnoren.core.DefaultActivity;

import scan.ScanHelper;

/**
 * The QR code of the app's download address (extra "appDownloadUrl"), to share the app.
 */
public class ShowAppQRCodeActivity extends DefaultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        // The bitmap is built on the main thread in onCreate, once each time the activity is
        // created.
        image.setImageBitmap(ScanHelper.createQrBitmap(getIntent().getStringExtra("appDownloadUrl"), 600, 1));
        setContentView(image);
    }
}
