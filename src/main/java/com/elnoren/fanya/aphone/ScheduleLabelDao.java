/*
 * A single shared instance. openWeb wraps url in a WebLink and hands it, together with the
 * activity, to the web service that Router provides.
 */
package com.elnoren.fanya.aphone;

import android.app.Activity;

import com.elnoren.webkit.WebLink;

import router.Router;

/**
 * Opens web pages of the app's services.
 */
public class ScheduleLabelDao {

    private static final ScheduleLabelDao instance = new ScheduleLabelDao();

    public static ScheduleLabelDao getInstance() {
        return instance;
    }

    public void openWeb(Activity activity, String title, int type, String url) {
        Router.getInstance().getWebService().open(activity, new WebLink().setUrl(url));
    }
}
