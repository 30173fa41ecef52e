/*
 * Gathers the static helpers the punch screens call: connection and GPS checks through system
 * services, and reads of the connected WiFi and of Baidu location results into plain strings. It
 * also covers device and screen facts, intents to share a punch card or open PunchActivity, and
 * the text to sign for an automatic punch. The two volatile flags and lastRefreshTime are
 * process-wide state shared by every caller. shouldRefresh is synchronized so that two threads
 * cannot both pass in the same interval.
 */
package com.elnoren.mobile.office.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.LastPunchTimeCache;
import com.elnoren.mobile.office.PunchActivity;
import com.elnoren.mobile.office.bean.PunchRecord;
import com.elnoren.mobile.office.bean.WiFiBean;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import app.AppContextProvider;
import dept.DeptIdProvider;

/**
 * What the punch screens need to know about the device: network, WiFi, location, the device's
 * signature, and the signing secret of the attendance server.
 */
public class AttendanceUtils {

    /**
     * The secret that ends every signed text. It is not part of the app: the system property
     * {@value #SIGN_SECRET_PROPERTY} gives it, and without it the texts are signed with none.
     */
    public static final String SIGN_SECRET_PROPERTY = "elnoren.attendance.secret";

    /**
     * Two punches must lie at least this far apart (ms).
     */
    public static final long PUNCH_INTERVAL = 60 * 1000L;

    /**
     * WiFi scans refresh the punch state at most this often (ms).
     */
    public static final long REFRESH_INTERVAL = 10 * 1000L;

    /**
     * Set while the automatic punch runs in the background.
     */
    public static volatile boolean autoPunching;

    /**
     * Set while the automatic punch asks the server for the rules, and on until it finishes.
     */
    public static volatile boolean rulesQuerying;

    /**
     * Starts at 0, so the first shouldRefresh call passes for any current time of at least
     * REFRESH_INTERVAL.
     */
    public static long lastRefreshTime;

    public static String getSignSecret() {
        // Read again on each call, so setting the property later changes every sign built after
        // that.
        return System.getProperty(SIGN_SECRET_PROPERTY, "");
    }

    /**
     * Reading the WiFi's name and address needs the location permission from Android 9 on.
     */
    public static boolean isLocationRequired() {
        // Build.VERSION_CODES.P is API 28.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean canLocate() {
        // Checks fine location only; coarse permission alone gives false.
        return ContextCompat.checkSelfPermission(AppContextProvider.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True at most once per REFRESH_INTERVAL.
     */
    public static synchronized boolean shouldRefresh() {
        long now = DateUtils.getCurrentTime();
        // Example, in ms like REFRESH_INTERVAL: after a pass at 100000, a call at 105000 fails and
        // one at 110000 passes, which then becomes the new start.
        if (now - lastRefreshTime < REFRESH_INTERVAL) {
            return false;
        }
        lastRefreshTime = now;
        return true;
    }

    public static boolean canPunchAgain() {
        // Compares against the time LastPunchTimeCache holds; exactly 60 s after the last punch
        // already counts.
        return DateUtils.getCurrentTime() - LastPunchTimeCache.getInstance().getLastPunchTime() >= PUNCH_INTERVAL;
    }

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileNetwork(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only the active network counts: with WiFi on but mobile data active, isWifiConnected is
        // false.
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static boolean isGpsClosed(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as closed, so callers treat it like GPS switched off.
        return manager == null || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The WiFi the device is connected to; name and address are empty when there is none.
     */
    public static WiFiBean getWifiInfo(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getConnectionInfo is skipped when WiFi is not the active connection, so WiFi that is on
        // but unused yields empty strings.
        WifiInfo info = manager == null || !isWifiConnected(context) ? null : manager.getConnectionInfo();
        if (info == null || info.getBSSID() == null) {
            return new WiFiBean("", "");
        }
        // Android reports the SSID of a UTF-8 network in double quotes; removing every quote gives
        // the bare name.
        return new WiFiBean(info.getSSID().replace("\"", ""), info.getBSSID());
    }

    public static String getWifiName(WiFiBean wiFiBean) {
        return wiFiBean == null || wiFiBean.wifiName == null ? "" : wiFiBean.wifiName;
    }

    public static String getWifiMac(WiFiBean wiFiBean) {
        return wiFiBean == null || wiFiBean.getWifiMacAddress() == null ? "" : wiFiBean.getWifiMacAddress();
    }

    /**
     * A fix from satellites, the network or the offline database.
     */
    public static boolean isLocationValid(BDLocation location) {
        // Any other location type, such as an error code, makes the fix invalid.
        return location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation
                || location.getLocType() == BDLocation.TypeOffLineLocation);
    }

    public static String getAddress(BDLocation location) {
        return location == null || location.getAddrStr() == null ? "" : location.getAddrStr();
    }

    /**
     * "longitude,latitude", or empty without a valid fix.
     */
    public static String getLngLat(BDLocation location) {
        // Longitude comes first, the same order getPoiLngLat uses.
        return isLocationValid(location) ? location.getLongitude() + "," + location.getLatitude() : "";
    }

    public static String getPoiLngLat(PoiInfo poiInfo) {
        return poiInfo == null || poiInfo.location == null ? ""
                : poiInfo.location.longitude + "," + poiInfo.location.latitude;
    }

    /**
     * [0] the device's sign (its Android id), [1] its model, [2] its Android version.
     */
    public static String[] getDeviceInfo() {
        String androidId = Settings.Secure.getString(AppContextProvider.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A missing Android id becomes an empty string, so index 0 is never null.
        return new String[]{androidId == null ? "" : androidId, Build.MODEL, Build.VERSION.RELEASE};
    }

    /**
     * Shares the account's punch card of that day as text.
     */
    public static void shareAttendance(Context context, Account account, String date) {
        String text = context.getString(R.string.share_punch_card, account.getPuid(), DeptIdProvider.getDeptId(), date);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start the
        // chooser.
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static boolean isPad(Context context) {
        // Uses the 600 dp smallest width, which does not depend on orientation, so rotating the
        // device does not change the answer.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isSmallScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Uses the current width, so the same phone can count as small in portrait but not in
        // landscape.
        return configuration.screenWidthDp < 360;
    }

    /**
     * The automatic punch runs for a signed-in account only.
     */
    public static boolean isAutoPunchEnabled(Context context) {
        // The context is not used; only the login state decides.
        return AccountManager.getInstance().isLoggedIn();
    }

    /**
     * True unless one of the app's processes is in the foreground.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            // Only a process named exactly like the package counts, so a process with a ':' suffix
            // in the foreground does not make this false.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return false;
            }
        }
        return true;
    }

    public static Intent getPunchCardIntent(Context context) {
        // NEW_TASK lets a non-activity context start the screen.
        return new Intent(context, PunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void openPunchCard(Context context) {
        context.startActivity(getPunchCardIntent(context));
    }

    /**
     * The signed text of an automatic punch: its fields in alphabetical order, then the secret.
     */
    public static String buildPunchSign(PunchRecord record) {
        // Values are joined as they are, and a null one appears as the text null. Adding, removing
        // or reordering a field changes the signed text. The secret is appended after the closing
        // bracket with no separator.
        return "[address=" + record.getClockinAddress() + "][automatic=" + record.getAutomatic()
                + "][datetime=" + record.getDatetime() + "][deptId=" + record.getDeptId()
                + "][device=" + record.getDevice() + "][duty=" + record.getDuty()
                + "][lngLat=" + record.getClockinLngLat() + "][msign=" + record.getMsign()
                + "][seq=" + record.getSeq() + "][sign=officeApp][uid=" + record.getUid()
                + "][wifiMac=" + record.getWifiMac() + "][wifiName=" + record.getWifiName() + "]" + getSignSecret();
    }
}
