/*
 * A WebAppViewerActivity that only adds a homepage flag, which setHomepageStatus stores.
 */
package com.elnoren.mobile.study.home.mainpage.ui;

import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * A unit’s micro-app home page, a web page. Only the part that its callers use is in this build.
 */
public class HomeMicroAppActivity extends WebAppViewerActivity {

    /**
     * Whether the page showing is the micro app's home page.
     */
    public boolean homepage;

    public void setHomepageStatus(boolean homepage) {
        this.homepage = homepage;
    }
}
