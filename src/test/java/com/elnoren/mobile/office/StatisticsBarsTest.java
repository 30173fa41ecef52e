/*
 * Robolectric tests for two bar adapters, driven through onCreateViewHolder and onBindViewHolder
 * by hand with no RecyclerView involved. The shift-tab adapter gets its tab width from the screen
 * and the number of shifts, and it styles the selected tab and each tab's divider. The work-hour
 * histogram adapter passes name, hours, the maximum and the selected state to its bar view, and it
 * shortens long names. Each test clicks a bound view to check that the listener gets that holder's
 * adapter position.
 */
package com.elnoren.mobile.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.elnoren.mobile.office.bean.ClockUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsBarsTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void shiftTabsShareTheWidthAndReportTheirPosition() {
        FrameLayout parent = new FrameLayout(app);
        WorkAttendanceShiftViewAdapter adapter = new WorkAttendanceShiftViewAdapter(app, Arrays.asList("A", "B", "C", "D", "E"));
        // With five shifts each tab is 237 pixels wide and with two it is 475, so fewer shifts get
        // wider tabs.
        assertEquals(237, (int) adapter.itemWidth);
        assertEquals(475, (int) new WorkAttendanceShiftViewAdapter(app, Arrays.asList("A", "B")).itemWidth);
        List<Integer> clicks = new ArrayList<>();
        adapter.setOnShiftClickListener(clicks::add);
        adapter.setSelectedPosition(2);

        WorkAttendanceShiftViewAdapter.RecyclerHolder selected = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(selected, 2);
        // The tab at the selected position has black text whose maximum width equals the tab
        // width, and its divider is shown.
        assertEquals(Color.BLACK, selected.shiftTv.getCurrentTextColor());
        assertEquals(237, selected.shiftTv.getMaxWidth());
        assertEquals(View.VISIBLE, selected.dividerView.getVisibility());
        selected.itemView.performClick();
        assertEquals(Collections.singletonList(2), clicks);

        WorkAttendanceShiftViewAdapter.RecyclerHolder last = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(last, 4);
        // The tab at position 4 is unselected, so its text is gray, and as the last of five tabs
        // it shows no divider.
        assertEquals(Color.GRAY, last.shiftTv.getCurrentTextColor());
        assertEquals(View.GONE, last.dividerView.getVisibility());
    }

    @Test
    public void workHourBarsCutLongNamesAndReportTheClickedBar() {
        ClockUser user = new ClockUser();
        user.uname = "ABCDE";
        user.workingHours = 9;
        ClockUser shortName = new ClockUser();
        shortName.uname = "Bo";
        WorkHourHistogramAdapter adapter = new WorkHourHistogramAdapter(app);
        // The first argument, 12, becomes every bar's maxWorkHours, as the assertion on the first
        // bar shows.
        adapter.setData(12, 8, Arrays.asList(user, shortName), true);
        adapter.setSelectedPosition(0);
        List<Integer> clicks = new ArrayList<>();
        adapter.setOnBarClickListener((position, view) -> clicks.add(position));
        FrameLayout parent = new FrameLayout(app);

        WorkHourHistogramAdapter.RecyclerHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        // The five-letter name is cut to its first three letters plus "...", while the two-letter
        // name below is left as it is.
        assertEquals("ABC...", first.histogramView.name);
        assertEquals(9f, first.histogramView.workingHours, 0f);
        assertEquals(12f, first.histogramView.maxWorkHours, 0f);
        assertTrue(first.histogramView.selected);
        WorkHourHistogramAdapter.RecyclerHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        assertEquals("Bo", second.histogramView.name);
        assertFalse(second.histogramView.selected);

        // The listener receives the position and the view; only the position is recorded, so a
        // click on the second bar yields 1.
        second.histogramView.performClick();
        assertEquals(Collections.singletonList(1), clicks);
    }
}
