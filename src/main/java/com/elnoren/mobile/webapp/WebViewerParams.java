/*
 * Serializable bag of settings for WebAppViewerActivity, carried as an intent extra. Its public
 * fields start as null or 0, and the setters store values as given, with no checks.
 */
package com.elnoren.mobile.webapp;

import java.io.Serializable;

/**
 * What WebAppViewerActivity opens, passed as the "webViewerParams" extra.
 */
public class WebViewerParams implements Serializable {

    public String url;
    public String title;
    public int useClientTool;
    public int toolbarType;
    public int showBackBtnOnFrontPage;
    public int systemBtnCanBack;
    /**
     * Declared as HashMap rather than Map so that the field's type is itself Serializable.
     */
    public java.util.HashMap<String, String> postFields;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    /**
     * Form fields the page is loaded with (a POST).
     */
    public void setPostFields(java.util.HashMap<String, String> postFields) {
        this.postFields = postFields;
    }

    public void setShowBackBtnOnFrontPage(int show) {
        this.showBackBtnOnFrontPage = show;
    }

    public void setSystemBtnCanBack(int canBack) {
        this.systemBtnCanBack = canBack;
    }
}
