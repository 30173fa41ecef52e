/*
 * Chooses where a PopupWindow opens, based on whether its anchor view is currently shown.
 */
package popup;

import android.view.Gravity;
import android.widget.PopupWindow;
import android.view.View;

/**
 * Shows popups the way the app's panels open.
 */
public class PopupHelper {

    /**
     * Below the anchor when it is on screen, else at the top of the anchor's window.
     */
    public static void show(PopupWindow popupWindow, View anchor) {
        if (anchor.isShown()) {
            popupWindow.showAsDropDown(anchor);
        } else {
            // A hidden anchor has no on-screen spot to drop below, so the popup is pinned to the
            // top of the anchor's root view with no offset.
            popupWindow.showAtLocation(anchor.getRootView(), Gravity.TOP, 0, 0);
        }
    }
}
