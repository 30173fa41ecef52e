/*
 * Stores one URL per puid in a dedicated preferences file. apply writes asynchronously, and get
 * returns null when nothing was saved.
 */
package homepage;

import android.content.Context;

import prefs.SharedPrefs;

/**
 * The address of each user's homepage background picture.
 */
public class HomeBackgroundCache {

    public static final String PREFS_NAME = "home_background";

    public static void save(Context context, String puid, String url) {
        SharedPrefs.getPreferences(context, PREFS_NAME).edit().putString(puid, url).apply();
    }

    public static String get(Context context, String puid) {
        return SharedPrefs.getPreferences(context, PREFS_NAME).getString(puid, null);
    }
}
