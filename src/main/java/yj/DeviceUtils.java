/*
 * Builds a device tag from the maker, the Android release and the SDK level, joined by
 * underscores, such as M_13_33.
 */
package yj;

import android.os.Build;

public class DeviceUtils {

    /**
     * Maker, system version and API level of the device.
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + "_" + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
    }
}
