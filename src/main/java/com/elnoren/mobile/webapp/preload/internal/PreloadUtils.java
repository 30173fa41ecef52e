/*
 * Static helpers for preload tasks: building the key that the dispatcher uses to match duplicate
 * tasks, and checking whether preloading should run.
 */
package com.elnoren.mobile.webapp.preload.internal;

import android.app.Application;

import com.elnoren.mobile.webapp.preload.PreloadTask;

import appstate.AccountManager2;

import common.NetworkUtils2;
import util.StringUtils2;

public class PreloadUtils {

    public static String buildUniqueId(PreloadTask.PreloadType preloadType, String preloadId) {
        // Returns null when either part is missing. For example, a type whose value() is "note"
        // with id "42" gives "note_42".
        if (preloadType == null || !StringUtils2.isNotEmpty(preloadId))
            return null;

        return preloadType.value() + "_" + preloadId;
    }

    public static String uniqueIdOf(PreloadTask preloadTask) {
        return preloadTask != null ? buildUniqueId(preloadTask.getPreloadType(), preloadTask.getPreloadId()) : null;
    }

    public static boolean isPreloadEnabled() {
        Application app = AccountManager2.getInstance().getApplication();
        // Preloading needs both an Application and an available network.
        return app != null && NetworkUtils2.isNetworkAvailable(app);
    }
}
