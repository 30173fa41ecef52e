/*
 * Returns a random UUID kept in preferences, made on the first call and read back on every later
 * one.
 */
package monitor.identity;

import android.content.SharedPreferences;

import java.util.UUID;

import app.AppContextProvider;
import prefs.SharedPrefs;

/**
 * The id of this device in the performance reports.
 */
public class DeviceIdUtils {

    /**
     * An id made once on this device and kept in the "device" preferences.
     */
    public static synchronized String getDeviceId() {
        SharedPreferences prefs = SharedPrefs.getPreferences(AppContextProvider.getContext(), "device");
        String id = prefs.getString("device_id", null);
        // The method is synchronized, so two first callers in this process can't each store a
        // different id; clearing app data makes a new one.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
