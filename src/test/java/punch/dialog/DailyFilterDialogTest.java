/*
 * Shows DailyFilterDialog over a bare activity and checks its selection rules through the filter
 * list and the confirm button. Filters passed in start selected, and an empty list selects every
 * option. Tapping a row toggles it, and confirming posts a FilterSelectedEvent with the selected
 * filters and closes the dialog. Confirming with nothing selected keeps the dialog open and only
 * shows a toast. The test registers on the default EventBus to collect the posted events.
 */
package punch.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.FilterSelectedEvent;
import com.elnoren.mobile.office.bean.StatisticsFilterBean;
import com.elnoren.mobile.office.utils.AttendanceContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DailyFilterDialogTest {

    ActivityController<Activity> controller;
    final List<FilterSelectedEvent> events = new ArrayList<>();

    @Subscribe
    public void onFilterSelected(FilterSelectedEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.close();
    }

    /**
     * RecyclerView creates view holders only after measure and layout, so the list is laid out at
     * a fixed 480 by 1600 so that tap can find rows by adapter position.
     */
    DailyFilterDialog show(List<StatisticsFilterBean> current) {
        DailyFilterDialog dialog = new DailyFilterDialog(controller.get(), current);
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return dialog;
    }

    void confirm(DailyFilterDialog dialog) {
        dialog.confirmTextView.performClick();
    }

    void tap(DailyFilterDialog dialog, int position) {
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, which
        // would end this call with a NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void theCurrentFiltersArePreselectedAndConfirmPostsTheChoice() {
        // StatisticsFilterBean(2, 0) selects only the option whose seq is 2, while the adapter
        // still lists every DailyFilterOptionEnum value.
        DailyFilterDialog dialog = show(Collections.singletonList(new StatisticsFilterBean(2, 0)));
        assertEquals(AttendanceContext.DailyFilterOptionEnum.values().length, dialog.filtersAdapter.getItemCount());
        confirm(dialog);
        assertEquals(1, events.size());
        assertEquals(1, events.get(0).filters.size());
        assertEquals(2, events.get(0).filters.get(0).getSeq());
        assertFalse(dialog.isShowing());

        // An empty current list leaves every option selected; tapping row 0 clears it, leaving one
        // fewer selected, with seq 2 now first.
        DailyFilterDialog all = show(new ArrayList<>());
        assertEquals(all.filtersAdapter.getItemCount(), all.filtersAdapter.getSelectedItems().size());
        tap(all, 0);
        confirm(all);
        assertEquals(all.filtersAdapter.getItemCount() - 1, events.get(1).filters.size());
        assertEquals(2, events.get(1).filters.get(0).getSeq());
    }

    @Test
    public void confirmingNothingOnlyShowsAToast() {
        DailyFilterDialog dialog = show(Collections.singletonList(new StatisticsFilterBean(1, 0)));
        // Row 0 (seq 1) is the only selected option here, so tapping it leaves the selection
        // empty.
        tap(dialog, 0);
        assertTrue(dialog.filtersAdapter.getSelectedItems().isEmpty());
        confirm(dialog);
        assertTrue(events.isEmpty());
        assertTrue(dialog.isShowing());
        assertNotNull(ShadowToast.getLatestToast());
    }
}
