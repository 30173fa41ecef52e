/*
 * Reads the location service state from the system LocationManager and opens the location settings
 * screen for a result.
 */
package location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.location.LocationManagerCompat;

/**
 * The device's location service state and its settings screen.
 */
public class LocationUtils {

    /**
     * Reads the master location switch through LocationManagerCompat, so older API levels also get
     * an answer.
     */
    public static boolean isLocationServiceEnabled(Context context) {
        return LocationManagerCompat.isLocationEnabled(manager(context));
    }

    /**
     * True when either the GPS or the network provider is on; no other provider is checked.
     */
    public static boolean isAnyLocationProviderEnabled(Context context) {
        LocationManager manager = manager(context);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The settings screen reports back to onActivityResult with requestCode; read the state again
     * there rather than relying on the result code.
     */
    public static void openLocationSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    private static LocationManager manager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
