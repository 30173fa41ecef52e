package com.elnoren.mobile.study.home.mainpage.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A unit’s micro-app home page. Only the part that its callers use is in this build.
 */
public class HomeMicroAppActivity extends AppCompatActivity {

    /**
     * Whether the page showing is the micro app's home page.
     */
    public boolean homepage;

    public void setHomepageStatus(boolean homepage) {
        this.homepage = homepage;
    }
}
