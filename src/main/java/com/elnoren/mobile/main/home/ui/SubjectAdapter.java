/*
 * Shelf cells for subjects; it adds nothing to SubscriptionAdapter, so rows look and bind exactly
 * like its cells.
 */
package com.elnoren.mobile.main.home.ui;

import android.content.Context;

import com.elnoren.mobile.IResourceInfo;

import java.util.List;

/**
 * Subject cells.
 */
public class SubjectAdapter extends SubscriptionAdapter {

    public SubjectAdapter(Context context, List<IResourceInfo> items) {
        super(context, items);
    }
}
