/*
 * Shelf cells for RSS channels; it adds nothing to SubscriptionAdapter, so rows look and bind
 * exactly like its cells.
 */
package com.elnoren.mobile.main.home.ui;

import android.content.Context;

import com.elnoren.mobile.IResourceInfo;

import java.util.List;

/**
 * RSS channel cells.
 */
public class RssAdapter extends SubscriptionAdapter {

    public RssAdapter(Context context, List<IResourceInfo> items) {
        super(context, items);
    }
}
