/*
 * Eagerly created singleton that wipes the web state shared by every WebView in the app.
 */
package com.elnoren.mobile.webapp.ui;

import android.webkit.CookieManager;
import android.webkit.WebStorage;

/**
 * What the web viewer keeps between pages.
 */
public class WebViewerUtil {

    private static final WebViewerUtil instance = new WebViewerUtil();

    public static WebViewerUtil getInstance() {
        return instance;
    }

    /**
     * Forgets what the web pages kept of the signed-out user: cookies and web storage.
     */
    public void clear() {
        // With a null callback the removal runs asynchronously with no completion notice, so
        // cookies may still be present just after clear returns.
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }
}
