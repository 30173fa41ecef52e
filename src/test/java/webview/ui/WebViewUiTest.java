/*
 * Tests the web screen's UI helpers on a Robolectric activity. StatusBarHelper sets the window's
 * status bar colour and turns the light-status-bar flag on or off. WebToolbarController maps the
 * client tool status onto the toolbar's visibility and the params object, keeps the title when it
 * is given an empty one, and sets or removes the title's right-hand icon.
 */
package webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.toolbar.WebToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewUiTest {

    @Test
    public void theStatusBarTakesThePagesColourWithDarkIcons() {
        try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
            Window window = controller.get().getWindow();
            // White is a light colour, so the helper also sets the light-status-bar flag, which
            // makes the icons dark.
            new StatusBarHelper().applyStatusBarColor(window, Color.WHITE);
            assertEquals(Color.WHITE, window.getStatusBarColor());
            assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
                    window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            new StatusBarHelper().applyDefaultStatusBarColor(window);
            // The default colour is a fixed value, and the helper clears the light flag again
            // instead of leaving the one set for white.
            assertEquals(0xFFF35D4C, window.getStatusBarColor());
            assertEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Test
    public void theToolbarFollowsTheClientToolStatus() {
        try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
            WebToolbar toolbar = new WebToolbar(controller.get(), null);
            WebViewerParams params = new WebViewerParams();
            WebToolbarController toolbarController = new WebToolbarController(toolbar, params);
            // Status 0 hides the toolbar and stores 0 in params.useClientTool; status 1 shows it
            // and stores 1.
            toolbarController.setClientToolStatus(0);
            assertEquals(View.GONE, toolbar.getVisibility());
            assertEquals(0, params.useClientTool);
            toolbarController.setClientToolStatus(1);
            assertEquals(View.VISIBLE, toolbar.getVisibility());
            assertEquals(1, params.useClientTool);
            toolbarController.setToolbarTitle("T");
            // An empty title is ignored, so "T" stays on the title view.
            toolbarController.setToolbarTitle("");
            assertEquals("T", toolbar.getTitleView().getText().toString());
            toolbarController.updateTitleIcon(0);
            // getCompoundDrawables returns left, top, right and bottom, so index 2 is the icon to
            // the right of the title; 0 sets it and -1 removes it.
            assertNotNull(toolbar.getTitleView().getCompoundDrawables()[2]);
            toolbarController.updateTitleIcon(-1);
            assertNull(toolbar.getTitleView().getCompoundDrawables()[2]);
            // With null params the visibility still changes: the toolbar was visible after status
            // 1, and this call hides it without storing anything.
            new WebToolbarController(toolbar, null).setClientToolStatus(0);
            assertEquals(View.GONE, toolbar.getVisibility());
        }
    }
}
