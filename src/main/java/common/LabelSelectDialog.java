/*
 * Reads and writes long values in the preference file given by name, through SharedPrefs. putLong
 * uses apply, so a following getLong sees the value while the disk write finishes later.
 */
package common;

import android.content.Context;

import prefs.SharedPrefs;

/**
 * Long values kept in a named preference file.
 */
public class LabelSelectDialog {

    public static long getLong(Context context, String name, String key, long defValue) {
        return SharedPrefs.getPreferences(context, name).getLong(key, defValue);
    }

    public static void putLong(Context context, String name, String key, long value) {
        SharedPrefs.getPreferences(context, name).edit().putLong(key, value).apply();
    }
}
