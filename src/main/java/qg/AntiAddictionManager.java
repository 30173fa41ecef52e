/*
 * Reads the anti-addiction setting through one shared instance. Each read opens the PREFS_NAME
 * file again through SharedPrefs, so it always sees the current stored value. Nothing here writes
 * the keys.
 */
package qg;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.SharedPrefs;

/**
 * The anti-addiction setting: whether the study-time warning is on, and the continuous study time
 * (ms) after which it shows. Both are kept in the "anti_addiction" preferences.
 */
public class AntiAddictionManager {

    public static final String PREFS_NAME = "anti_addiction";
    public static final String KEY_ENABLED = "enabled";
    public static final String KEY_DURATION = "duration";

    private static final AntiAddictionManager instance = new AntiAddictionManager();

    public static AntiAddictionManager getInstance() {
        return instance;
    }

    public boolean isEnabled(Context context) {
        // Off until a true value is stored under KEY_ENABLED.
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    public long getDuration(Context context) {
        // 0 when no duration is stored, even though the setting calls for a positive time.
        return prefs(context).getLong(KEY_DURATION, 0);
    }

    private SharedPreferences prefs(Context context) {
        return SharedPrefs.getPreferences(context, PREFS_NAME);
    }
}
