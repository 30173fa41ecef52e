package com.elnoren.mobile.resource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import api.ApiUrls;

/**
 * Opens a resource of the library in the web viewer.
 */
public class ResourceOpener {

    public void open(Context context, Activity activity, Resource resource) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrls.getResourceUrl(resource.getKey()));
        activity.startActivity(new Intent(context, WebAppViewerActivity.class).putExtra("webViewerParams", params));
    }
}
