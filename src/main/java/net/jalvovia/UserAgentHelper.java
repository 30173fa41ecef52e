/*
 * Builds and holds the User-Agent string. initUserAgent formats device, locale, package and build
 * details and passes them through SecurityLib. It then appends the result to the system http.agent
 * property and escapes it. Both static fields are shared process-wide. Until initUserAgent runs,
 * userAgent holds only the system property and encryptedAgent is empty.
 */
package net.jalvovia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.elnoren.securitylib.SecurityLib;

import fa.LocaleUtils;

import rv.ProductConfig;

public class UserAgentHelper {

    public static String userAgent = System.getProperty("http.agent", "");
    public static String encryptedAgent = "";

    /**
     * Escape control and non-ASCII characters in the User-Agent
     */
    public static String escapeNonAscii(String userAgent) {
        StringBuilder sb = new StringBuilder();

        int length = userAgent.length();
        for (int i = 0; i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > 0x1f && c < 0x7f) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }


    public static String getUserAgent() {
        return userAgent;
    }

    public static String buildUserAgent(Context context) {
        // This local shadows the static field. The last %s gets this fixed tag unless
        // NetworkUtils2 reports a debug or beta server.
        String userAgent = "@Kalimdor";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String lang = LocaleUtils.getLocale(context).toString();
            if (util.StringUtils2.isEmpty(lang)) {
                lang = network.AppInfo2.getDefaultLanguage();
            }
            return String.format(" (device:%s) %s %s/%s_%s_%s_android_phone_%s_%s (%s)_%s",
                    Build.MODEL, "Language/" + lang,
                    packageInfo.packageName + "", "ElnoRenStudy", ProductConfig.productId + "",
                    packageInfo.versionName + "", packageInfo.versionCode + "",
                    o4.NetworkUtils2.getBuildTag() + "", o4.NetworkUtils2.isDebugServer() || o4.NetworkUtils2.isBetaServer() ? "@Azeroth" : userAgent, yj.DeviceUtils.getDeviceInfo() + ""
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String getEncryptedAgent() {
        return encryptedAgent;
    }


    public static void initUserAgent(Context context) {
        String plainAgent = buildUserAgent(context);
        String encryptedAgent = SecurityLib.cryptUserAgent(plainAgent, false);

        UserAgentHelper.encryptedAgent = encryptedAgent;

        // Re-reads the system property on every call, so repeated calls do not stack earlier
        // results.
        userAgent = System.getProperty("http.agent", "") + " " + encryptedAgent;
        userAgent = UserAgentHelper.escapeNonAscii(userAgent);
    }
}
