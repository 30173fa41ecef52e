/*
 * Finds the Activity behind a context by unwrapping ContextWrapper layers, and uses it to leave
 * full screen.
 */
package video.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

public class CommonUtil {

    /**
     * The activity a context belongs to, or null.
     */
    public static Activity scanForActivity(Context context) {
        // Each wrapper is peeled off with getBaseContext until an Activity turns up. A context
        // with no Activity inside, or a null, ends the loop and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Leaves full screen: the status bar shows again.
     */
    public static void restoreScreen(Context context) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            // Only the window flag is cleared; when no activity is found, nothing happens.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
