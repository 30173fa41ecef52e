/*
 * Opens the preference file of the given name in private mode, so every caller that names the same
 * file shares its values.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named private preference files.
 */
public class SharedPrefs {

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
