/*
 * Registers the default notification channel, named from resources; notifications posted on API 26
 * and above must name a channel such as CHANNEL_DEFAULT.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.elnoren.mobile.R;

/**
 * Creates the app's notification channels (API 26 and above).
 */
public class NotificationChannelHelper {

    public static final String CHANNEL_DEFAULT = "default";

    /**
     * Callers must check the API level first.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static void setup(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Creating an existing channel again changes nothing but its name, so this may run on
        // every start.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_DEFAULT,
                context.getString(R.string.notification_channel_default), NotificationManager.IMPORTANCE_DEFAULT));
    }
}
