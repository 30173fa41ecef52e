package app.media;

import android.content.Context;

import prefs.SharedPrefs;

/**
 * The app's general preferences.
 */
public class PreferenceStore {

    public static final String NAME = "app_preferences";

    public static int getInt(Context context, String key, int defValue) {
        return SharedPrefs.getPreferences(context, NAME).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPrefs.getPreferences(context, NAME).edit().putInt(key, value).apply();
    }
}
