/*
 * Builds an intent for PushNotificationActivity, without starting it, carrying the message's title
 * under "title" and its content under "message".
 */
package push;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.messagecenter.MessageProfile;
import com.elnoren.mobile.push.PushNotificationActivity;

/**
 * The screen that a tapped custom push message opens.
 */
public class PushIntentHelper {

    public static Intent createIntent(Context context, MessageProfile messageProfile) {
        Intent intent = new Intent(context, PushNotificationActivity.class);
        intent.putExtra("title", messageProfile.getTitle());
        intent.putExtra("message", messageProfile.getContent());
        return intent;
    }
}
