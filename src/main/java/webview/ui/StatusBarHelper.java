/*
 * Colors the window's status bar, using the mode from AccountManager2 when its custom status bar
 * setting is on. The default method uses a fixed color with false as the last argument; the other
 * uses the caller's color with true.
 */
package webview.ui;

import android.view.Window;

import account.AccountManager2;

public class StatusBarHelper {

    public void applyDefaultStatusBarColor(Window window) {
        if (AccountManager2.getInstance().useCustomStatusBar()) {
            statusbar.StatusBarUtil.setColorWithMode(window, AccountManager2.getInstance().getStatusBarMode(), 0xFFF35D4C, false);
        } else {
            statusbar.StatusBarUtil.setColor(window, 0xFFF35D4C, false);
        }
    }

    public void applyStatusBarColor(Window window, int color) {
        if (AccountManager2.getInstance().useCustomStatusBar()) {
            statusbar.StatusBarUtil.setColorWithMode(window, AccountManager2.getInstance().getStatusBarMode(), color, true);
        } else {
            statusbar.StatusBarUtil.setColor(window, color, true);
        }
    }
}
