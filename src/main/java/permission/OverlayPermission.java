/*
 * Asks Settings.canDrawOverlays, an API 23 call, whether this app may show overlay windows.
 */
package permission;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps.
 */
public class OverlayPermission {

    public static boolean isGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
