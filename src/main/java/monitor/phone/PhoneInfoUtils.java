/*
 * Reads the system ANDROID_ID; on Android 8 and above it differs per signing key and user.
 */
package monitor.phone;

import android.content.Context;
import android.provider.Settings;

/**
 * Ids the phone gives.
 */
public class PhoneInfoUtils {

    public static String getAid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
