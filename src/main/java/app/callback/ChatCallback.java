/*
 * Opens a chat with a user given by uid and puid, either directly or for a result with a request
 * code; EMPTY ignores both calls.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public interface ChatCallback {
    /**
     * Default instance whose two methods return without acting, so no chat opens and no result
     * comes back.
     */
    ChatCallback EMPTY = new NoOpChatCallback();

    void openChatWithUser(Context context, String uid, String puid);

    void startChatForResult(Activity activity, Fragment fragment, String uid, String puid, int requestCode);

    class NoOpChatCallback implements ChatCallback {

        @Override
        public void openChatWithUser(Context context, String uid, String puid) {

        }

        @Override
        public void startChatForResult(Activity activity, Fragment fragment, String uid, String puid, int requestCode) {

        }
    }
}
