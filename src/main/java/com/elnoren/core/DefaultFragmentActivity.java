/*
 * On first creation, the named fragment is instantiated through the fragment factory, given the
 * args bundle and added over the content view. On re-creation the fragment manager restores the
 * fragment itself, which is why savedInstanceState gates the add. A class name the activity's
 * class loader cannot find makes instantiate throw.
 */
package com.elnoren.core;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elnoren.library.app.BaseActivity;

/**
 * Base of screens built on fragments. Started with a fragment's class name ("fragmentClass") and
 * its arguments ("args"), it shows that fragment.
 */
public class DefaultFragmentActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT = "fragmentClass";
    public static final String EXTRA_ARGS = "args";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        if (savedInstanceState == null && name != null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
