/*
 * Abstract base activity that sets a light status bar, inflates the layout returned by
 * getLayoutId, and then calls initContent. initViews, bindEvents and initData are declared but not
 * called here, so a subclass must invoke them itself.
 */
package com.elnoren.mobile.office;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elnoren.library.app.BaseActivity;

import statusbar.StatusBarHelper;

public abstract class PunchBaseActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.with(this).setLightStatusBar(true);
        setContentView(getLayoutId());
        initContent(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void bindEvents();

    public abstract void initContent(Bundle savedInstanceState);

    public abstract void initData();
}
