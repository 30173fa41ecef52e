package com.fanzhou.ui;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * The web page a protocol serves: the fragment that hosts it and its WebView, which gets each
 * answer as a call of the page's jsBridge.trigger(name, callbackId, data).
 */
public class WebClient {

    public final Fragment fragment;
    public final WebView webView;

    public WebClient(Fragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    public void callback(String protocolName, String callbackId, String json) {
        String script = "window.jsBridge && jsBridge.trigger(" + JSONObject.quote(protocolName) + ","
                + JSONObject.quote(callbackId == null ? "" : callbackId) + "," + json + ")";
        webView.evaluateJavascript(script, null);
    }
}
