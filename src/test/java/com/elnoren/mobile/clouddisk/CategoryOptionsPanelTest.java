/*
 * Drives the category panel under Robolectric with three options: one titled from the PDF string
 * resource, one with a free-text title, and one with id 100. It checks that an empty list leaves
 * the popup closed and a filled list opens it. It then lays the grid out by hand to inspect and
 * click its rows. The operate and dismiss listeners both append to one events list, so the test
 * checks the order of callbacks as well as which ones fire.
 */
package com.elnoren.mobile.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CategoryOption;
import com.elnoren.mobile.clouddisk.ui.CloudFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryOptionsPanelTest {

    @Test
    public void aTappedCategoryReachesTheListenerAndDismissalIsReported() {
        try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
            Activity activity = controller.get();
            View anchor = new View(activity);
            activity.setContentView(anchor);
            ArrayList<CategoryOption> options = new ArrayList<>(Arrays.asList(new CategoryOption(1, activity.getString(R.string.cloud_category_pdf)),
                    new CategoryOption(2, "自定义"), new CategoryOption(100, "")));
            CategoryOptionsPanel panel = new CategoryOptionsPanel(CloudFragment.CLOUD_TYPE.TYPE_PERSONAL_CLOUD.ordinal());
            List<String> events = new ArrayList<>();
            panel.setOperateListener((title, adapter) -> events.add(title));
            panel.setDismissListener(() -> events.add("dismissed"));

            // Showing an empty option list must not open the popup, so isShowing is still false
            // before the real show call.
            panel.show(activity, anchor, new ArrayList<>(), null);
            assertFalse(panel.isShowing());
            panel.show(activity, anchor, options, null);
            assertTrue(panel.isShowing());

            RecyclerView grid = panel.popupWindow.getContentView().findViewById(R.id.gv_panel);
            // The RecyclerView creates no child rows until it is measured and laid out, and
            // getChildAt would return null without this step; the width is exactly 800 px and the
            // height unspecified.
            grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), 0);
            grid.layout(0, 0, 800, 600);
            assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_icon).getVisibility());
            // The row built from the string resource shows its icon, while the free-text row hides
            // the icon but still shows its title.
            ImageView unmatched = grid.getChildAt(1).findViewById(R.id.iv_icon);
            assertEquals(View.GONE, unmatched.getVisibility());
            assertEquals("自定义", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_option)).getText().toString());

            // Two rows are clicked, but only the second row's title reaches the operate listener;
            // the third row adds no event. The events list therefore holds just that title before
            // dismiss2 appends "dismissed".
            grid.getChildAt(1).performClick();
            grid.getChildAt(2).performClick();
            panel.dismiss2();
            assertEquals(Arrays.asList("自定义", "dismissed"), events);
            assertFalse(panel.isShowing());
        }
    }
}
