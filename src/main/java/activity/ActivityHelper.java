/*
 * One static call makes an activity's window resize its layout when the soft keyboard appears.
 */
package activity;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Common window set-up of the edit screens: the keyboard resizes the content.
 */
public class ActivityHelper {

    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
