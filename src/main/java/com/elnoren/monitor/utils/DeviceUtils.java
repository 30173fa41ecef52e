/*
 * Reports root by looking for an su file in four common directories; it is true at the first one
 * found and false otherwise.
 */
package com.elnoren.monitor.utils;

import java.io.File;

/**
 * Facts about the device.
 */
public class DeviceUtils {

    public static boolean isRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
