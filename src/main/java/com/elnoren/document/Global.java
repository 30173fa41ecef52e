/*
 * Process-wide static fields with no synchronization. The three update strings start empty rather
 * than null, while switchApkUrl starts null and the flags start false or 0.
 */
package com.elnoren.document;

/**
 * The newest app version the update server named, and how to get it.
 */
public class Global {
    public static String verName = "";
    public static String downloadUrl = "";
    public static String updateInfo = "";
    public static boolean isForcedUpdate;
    /** The server asks the user to move to another app package (its page is switchApkUrl). */
    public static boolean isSwitchApk;
    public static int isForcedSwitch;
    public static String switchApkUrl;
}
