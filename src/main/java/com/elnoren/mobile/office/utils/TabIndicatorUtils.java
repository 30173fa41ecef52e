/*
 * Reaches into a TabLayout's private indicator strip by reflection and gives each tab an
 * equal-width weighted slot with the given left and right margins, converted from dp.
 */
package com.elnoren.mobile.office.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elnoren.android.log.AppLogger;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

@Deprecated
public class TabIndicatorUtils {
    // 通过反射为TabLayout的每个标签设置左右外边距（单位dp）
    public static void setTabIndicatorPadding(TabLayout tabLayout, int l, int r) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        try {
            Field tabStrip;
            // The private field name depends on the app's targetSdkVersion: slidingTabIndicator
            // from 28 up, mTabStrip below.
            if (tabLayout.getContext().getApplicationContext().getApplicationInfo().targetSdkVersion >= 28) {
                tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
            } else{
                tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            }
            tabStrip.setAccessible(true);
            LinearLayout tabStripLayout = (LinearLayout) tabStrip.get(tabLayout);
            if (ObjectUtils.isNotNull(tabStripLayout)) {
                // The conversion uses system display metrics and truncates to int; for example, 8
                // dp at density 2.0 becomes 16 px.
                l = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, l, Resources.getSystem().getDisplayMetrics());
                r = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, r, Resources.getSystem().getDisplayMetrics());
                for (int i = 0; i < tabStripLayout.getChildCount(); i++) {
                    View tabView = tabStripLayout.getChildAt(i);
                    tabView.setPadding(0, 0, 0, 0);
                    // Width 0 with weight 1 splits the strip evenly among the tabs and replaces
                    // each tab's previous layout params.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    layoutParams.leftMargin = l;
                    layoutParams.rightMargin = r;
                    tabView.setLayoutParams(layoutParams);
                    tabView.invalidate();
                }
            }
        } catch (Exception e) {
            // Reflection or cast failures are logged and not rethrown, and the tabs keep their old
            // layout.
            AppLogger.getInstance().e("ReflectTabIndicatorUtils", null, e);
        }
    }


}
