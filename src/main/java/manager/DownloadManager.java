/*
 * One shared instance opens the system share chooser with the user's name and puid as plain text,
 * separated by a space.
 */
package manager;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.group.UserProfile;

/**
 * Hands a user's card to the system share sheet.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    public void share(Context context, UserProfile profile) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, profile.getName() + " " + profile.getPuid());
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a non-activity context such as the
        // application.
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
