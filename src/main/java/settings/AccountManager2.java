/*
 * Lazily created singleton over the "account_settings" preferences file. Each call fetches the
 * preferences again through SharedPrefs with the app context, so the instance itself caches
 * nothing.
 */
package settings;

import android.content.SharedPreferences;

import app.AppContextProvider;
import prefs.SharedPrefs;

/**
 * Settings kept for the signed-in account, such as the custom bar colour.
 */
public class AccountManager2 {

    public static final String PREFS_NAME = "account_settings";
    public static final String KEY_CUSTOM_COLOR = "custom_color";

    private static AccountManager2 instance;

    /**
     * synchronized so that two threads can't both see null and create two instances.
     */
    public static synchronized AccountManager2 getInstance() {
        if (instance == null) {
            instance = new AccountManager2();
        }
        return instance;
    }

    public final SharedPreferences getPreferences() {
        return SharedPrefs.getPreferences(AppContextProvider.getContext(), PREFS_NAME);
    }

    public boolean hasCustomColor() {
        return getPreferences().contains(KEY_CUSTOM_COLOR);
    }

    /**
     * Gives 0 when nothing is stored, which looks the same as a stored 0; hasCustomColor tells the
     * two apart.
     */
    public int getCustomColor() {
        return getPreferences().getInt(KEY_CUSTOM_COLOR, 0);
    }

    /**
     * Forgets every account setting.
     */
    public void clear() {
        // apply clears the in-memory values at once and writes to disk in the background.
        getPreferences().edit().clear().apply();
    }
}
