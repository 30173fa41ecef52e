/*
 * Lets any code ask the download list to reload by sending a local broadcast with ACTION_REFRESH;
 * only receivers registered in this process through LocalBroadcastManager get it.
 */
package com.elnoren.mobile.downloadcenter.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A list of downloaded resources; refresh asks a shown one to reload.
 */
public class DownloadCenterFragment extends Fragment {

    public static final String ACTION_REFRESH = "com.elnoren.mobile.downloadcenter.REFRESH";

    /**
     * If no receiver is registered, as when no list is shown, the broadcast is simply dropped.
     */
    public static void refresh(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REFRESH));
    }
}
