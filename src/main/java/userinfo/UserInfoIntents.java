/*
 * Builds the Intent for PersonInfoActivity with the puid under its EXTRA_UID key; the caller still
 * has to start it.
 */
package userinfo;

import android.content.Context;
import android.content.Intent;

import person.PersonInfoActivity;

/**
 * Intents of the user profile screen.
 */
public class UserInfoIntents {

    public static Intent createIntent(Context context, String puid) {
        return new Intent(context, PersonInfoActivity.class).putExtra(PersonInfoActivity.EXTRA_UID, puid);
    }
}
