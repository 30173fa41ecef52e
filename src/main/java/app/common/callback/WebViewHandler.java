/*
 * A single-method hook that is handed an Android WebView to set up.
 */
package app.common.callback;

import android.webkit.WebView;

public interface WebViewHandler {
    void setupWebView(WebView webView);
}
