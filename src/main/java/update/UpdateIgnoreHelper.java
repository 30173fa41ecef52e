/*
 * Reads and writes one string under "ignored_version" in the "update" preferences; each
 * ignoreVersion call replaces the previous value.
 */
package update;

import android.content.Context;

import prefs.SharedPrefs;

/**
 * The app version the user chose not to be reminded of.
 */
public class UpdateIgnoreHelper {

    private static final String PREFS_NAME = "update";

    public static String getIgnoredVersion(Context context) {
        // Null when nothing has been stored yet.
        return SharedPrefs.getPreferences(context, PREFS_NAME).getString("ignored_version", null);
    }

    public static void ignoreVersion(Context context, String version) {
        // With SharedPreferences, putString with a null value removes the key, so passing null
        // forgets the ignored version.
        SharedPrefs.getPreferences(context, PREFS_NAME).edit().putString("ignored_version", version).apply();
    }
}
