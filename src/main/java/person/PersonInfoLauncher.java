/*
 * Starts PersonInfoActivity with the name and uid as extras, under the activity's own key
 * constants, which its onCreate reads back.
 */
package person;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a person's profile screen.
 */
public class PersonInfoLauncher {

    /**
     * @param name shown until the profile loads; null when the caller does not know it
     * @param uid  the person's puid
     */
    public static void launch(Context context, String name, String uid) {
        Intent intent = new Intent(context, PersonInfoActivity.class);
        // A null name is stored as given; the activity then falls back to the uid.
        intent.putExtra(PersonInfoActivity.EXTRA_NAME, name);
        intent.putExtra(PersonInfoActivity.EXTRA_UID, uid);
        context.startActivity(intent);
    }
}
