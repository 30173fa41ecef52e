/*
 * Looks up RSS entries in the "rss_site" preferences by id, handing the stored string to the
 * RssSiteInfo constructor.
 */
package rssdb;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.rss.RssSiteInfo;

import prefs.SharedPrefs;

/**
 * Read state of RSS items, kept on the device by item id.
 */
public class ScheduleLabelDao {

    public static final String PREFS_NAME = "rss_site";

    private final SharedPreferences preferences;

    public ScheduleLabelDao(Context context) {
        preferences = SharedPrefs.getPreferences(context, PREFS_NAME);
    }

    public RssSiteInfo findById(String id) {
        // A null id, or an id with no stored string, gives null; for a null id the preferences are
        // not read at all.
        String users = id == null ? null : preferences.getString(id, null);
        return users == null ? null : new RssSiteInfo(users);
    }
}
