/*
 * Builds WebViewerParams and starts WebAppViewerActivity with them under the extra key
 * "webViewerParams", either for a library resource or for a catalogue app.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import api.ApiUrls;

/**
 * Opens a resource of the library in the web viewer.
 */
public class ResourceOpener {

    public void open(Context context, Activity activity, Resource resource) {
        WebViewerParams params = new WebViewerParams();
        // The page URL comes only from the resource key via ApiUrls. The context builds the
        // Intent, while the activity starts it.
        params.setUrl(ApiUrls.getResourceUrl(resource.getKey()));
        activity.startActivity(new Intent(context, WebAppViewerActivity.class).putExtra("webViewerParams", params));
    }

    /**
     * An app of the catalogue opens its page in the web viewer, with its name as the title.
     */
    public void open(Activity activity, AppInfo app) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(app.getUrl());
        params.setTitle(app.getName());
        // The app's client-tool flag is passed on to the viewer as is.
        params.setUseClientTool(app.getUseClientTool());
        activity.startActivity(new Intent(activity, WebAppViewerActivity.class).putExtra("webViewerParams", params));
    }
}
