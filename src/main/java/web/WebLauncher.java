/*
 * Wraps the URL in a WebLink and hands it to the web service that the Router singleton provides.
 */
package web;

import android.content.Context;

import com.elnoren.webkit.WebLink;

import router.Router;

/**
 * Opens a web page in the app's web viewer.
 */
public class WebLauncher {

    public static void open(Context context, String title, String url) {
        Router.getInstance().getWebService().open(context, new WebLink().setUrl(url));
    }
}
