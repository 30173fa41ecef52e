/*
 * Records which download tasks have finished, as boolean flags in a SharedPreferences file, one
 * per task key.
 */
package downloadmanager;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.SharedPrefs;

/**
 * The download tasks that have finished, by task key (the "download_tasks" preferences).
 */
public class DownloadManager {

    private static DownloadManager instance;

    public final SharedPreferences prefs;

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Public, so callers can build their own instance beside the singleton; both read the same
     * preferences file.
     */
    public DownloadManager(Context context) {
        prefs = SharedPrefs.getPreferences(context, "download_tasks");
    }

    public void markFinished(String key) {
        // apply writes to disk in the background, but isFinished sees the flag at once.
        prefs.edit().putBoolean(key, true).apply();
    }

    public boolean isFinished(String key) {
        return prefs.getBoolean(key, false);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
