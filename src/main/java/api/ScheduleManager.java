/*
 * Builds the account server's rename address, percent-encoding uid and name with Uri.encode so
 * that reserved characters survive in the query.
 */
package api;

import android.net.Uri;

/**
 * Addresses of the account server's pages.
 */
public class ScheduleManager {

    public static String getUpdateNameUrl(String uid, String name) {
        return "https://passport.example/api/updateName?uid=" + Uri.encode(uid) + "&name=" + Uri.encode(name);
    }
}
