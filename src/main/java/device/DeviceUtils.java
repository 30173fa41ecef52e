/*
 * Returns the per-install id kept in the "device" preferences.
 */
package device;

import android.content.SharedPreferences;

import java.util.UUID;

import app.AppContextProvider;
import prefs.SharedPrefs;

/**
 * This install's device id: a random UUID made once and kept.
 */
public class DeviceUtils {

    /**
     * synchronized makes the read, create and store one step, so two first calls can't produce
     * different ids. apply updates the in-memory preferences at once and writes to disk later.
     */
    public static synchronized String getUuid() {
        SharedPreferences prefs = SharedPrefs.getPreferences(AppContextProvider.getContext(), "device");
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
