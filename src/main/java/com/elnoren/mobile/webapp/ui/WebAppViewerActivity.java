package com.elnoren.mobile.webapp.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's web viewer; it gets a WebViewerParams as the "webViewerParams" extra. Only the part that its callers use is in this build.
 */
public class WebAppViewerActivity extends AppCompatActivity {
}
