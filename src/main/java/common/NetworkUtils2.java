/*
 * Answers connectivity questions from the active network the system connectivity service reports,
 * and throttles repeated clicks. Each network check looks the service up afresh and treats a
 * missing service or no active network as not connected. The typed checks then also compare the
 * network type. The click check keeps one time stamp shared by every caller in the process, so it
 * measures the gap between any two calls, whichever view made them.
 */
package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

/**
 * Network state.
 */
public class NetworkUtils2 {

    /**
     * True only for a connected active network of mobile type, the same test isConnectedAs makes
     * with TYPE_MOBILE.
     */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        return isConnectedAs(context, ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isConnectedAs(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    /**
     * Elapsed realtime of the last isFastClick call. It starts at 0, so a first call counts as
     * fast only when interval exceeds the time since boot.
     */
    private static long lastClickTime;

    /**
     * True when the previous call came less than interval ms ago.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // Example: calls at 1000 ms and 1300 ms with interval 500 give 300 < 500, so the second is
        // fast. The stamp moves on every call, so taps every 300 ms stay fast for as long as they
        // go on.
        boolean fast = now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }
}
