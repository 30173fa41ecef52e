/*
 * Checks that setting tab indicator padding on a three-tab TabLayout makes every tab view an
 * equal-weight, zero-width, full-height child of the tab strip, with the given left and right
 * margins converted from dp to pixels.
 */
package com.elnoren.mobile.office.utils;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabIndicatorUtilsTest {

    @Test
    public void everyTabGetsAnEqualShareAndTheMarginsInDp() {
        // The TabLayout is built in a context wrapped with the app theme so its Material
        // attributes resolve under Robolectric.
        TabLayout tabLayout = new TabLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Cx_AppTheme));
        for (int i = 0; i < 3; i++) {
            tabLayout.addTab(tabLayout.newTab().setText("T" + i));
        }
        TabIndicatorUtils.setTabIndicatorPadding(tabLayout, 8, 4);

        // The expected pixels use system density with rounding; at density 2.0 the 8 and 4 become
        // 16 and 8.
        int left = Math.round(8 * Resources.getSystem().getDisplayMetrics().density);
        int right = Math.round(4 * Resources.getSystem().getDisplayMetrics().density);
        // Child 0 of a TabLayout is its strip with one view per tab; weight 1 and width 0 make
        // LinearLayout share the width equally.
        LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        for (int i = 0; i < 3; i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) strip.getChildAt(i).getLayoutParams();
            assertEquals(1f, params.weight, 0f);
            assertEquals(0, params.width);
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
            assertEquals(left, params.leftMargin);
            assertEquals(right, params.rightMargin);
        }
    }
}
