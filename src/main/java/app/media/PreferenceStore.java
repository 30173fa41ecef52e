/*
 * Wraps one named SharedPreferences file, obtained through SharedPrefs under NAME, with typed
 * getters and setters. Every write opens its own editor and calls apply, so the change is visible
 * in memory at once and reaches disk asynchronously. get and getValue read through getAll, which
 * lets a caller fetch a value without knowing its type.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Map;
import prefs.SharedPrefs;

/**
 * Values kept in the app's default preference file.
 */
public class PreferenceStore {
    public static final String NAME = "app_preferences";

    private static SharedPreferences prefs(Context context) {
        return SharedPrefs.getPreferences(context, NAME);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * The stored value, or defValue when the key is not stored.
     */
    public static Object get(Context context, String key, Object defValue) {
        // getAll holds every entry; a null lookup is treated as an absent key, and defValue is
        // returned.
        Object value = prefs(context).getAll().get(key);
        return value != null ? value : defValue;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static final String PREFS_NAME = "preference_store";

    public static long getLong(Context context, String key, long defValue) {
        // getLong throws ClassCastException when the key holds another type, for example an
        // Integer stored by putInt.
        return prefs(context).getLong(key, defValue);
    }

    public static Object getValue(Context context, String key, Object defValue) {
        Object value = prefs(context).getAll().get(key);
        return value != null ? value : defValue;
    }

    /**
     * Stores a Long, Integer, Boolean or String under its own type.
     */
    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static void remove(Context context, String key) {
        // remove also applies asynchronously, but a later read in this process already sees the
        // key gone.
        prefs(context).edit().remove(key).apply();
    }

    public static Map<String, ?> getAll(Context context) {
        return prefs(context).getAll();
    }
}
