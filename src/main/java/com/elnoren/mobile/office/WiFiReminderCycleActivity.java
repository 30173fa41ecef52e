/*
 * Lets the user toggle entries from WeekUtils.getWeekList and returns the chosen ones to the
 * caller. On create, loadSelectedWeeks copies the "selectList" extra into selectedWeeks, rebuilds
 * allWeeks and sets the select flag on entries whose weekFlag matches. Each tap flips that flag in
 * allWeeks and adds or removes the matching entry in selectedWeeks, so both must stay in step.
 * Done sorts selectedWeeks by weekFlag and returns it with RESULT_OK. Cancel and back finish
 * without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.elnoren.mobile.office;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.WeekBean;
import com.elnoren.mobile.office.utils.WeekUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.media.CollectionUtils;

public class WiFiReminderCycleActivity extends BaseActivity {

    /**
     * 所有周期日
     */
    public final List<WeekBean> allWeeks = new ArrayList<>();
    /**
     * Ascending by weekFlag; Double.compare also handles a weekFlag of any numeric type, since it
     * widens to double.
     */
    public static class WeekFlagComparator implements Comparator<WeekBean> {
        @Override
        public int compare(WeekBean o1, WeekBean o2) {
            // 比较 weekFlag 属性值
            return Double.compare(o1.getWeekFlag(), o2.getWeekFlag());
        }
    }

    /**
     * The list that is returned; it is distinct from the select flags stored on allWeeks. Its
     * entries may be the parcelled copies from the intent rather than the objects held in
     * allWeeks.
     */
    public final List<WeekBean> selectedWeeks = new ArrayList<>();
    public RemindCycleAdapter adapter;
    public Button doneButton;

    /**
     * Sorts in place, so selectedWeeks itself is reordered; for example flags 5, 1, 3 become 1, 3,
     * 5.
     */
    public final List<WeekBean> getSortedSelectedWeeks() {
        if (!CollectionUtils.isEmpty(selectedWeeks)) {
            Collections.sort(selectedWeeks, new WeekFlagComparator());
        }
        return selectedWeeks;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_reminder_cycle);
        initViews();
    }

    /**
     * loadSelectedWeeks must run before the adapter is built over allWeeks, so the first bind
     * already shows the restored selection.
     */
    public final void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        loadSelectedWeeks();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RemindCycleAdapter(allWeeks);
        recyclerView.setAdapter(adapter);
    }

    public final void initViews() {
        initRecyclerView();
        findViewById(R.id.btnLeft).setOnClickListener(this::onCancelClick);
        TextView title = findViewById(R.id.tvTitle);
        title.setText(getResources().getString(R.string.wifi_add_remind));
        doneButton = findViewById(R.id.btnRight);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setTextColor(getResources().getColor(R.color.elnoren_blue));
        doneButton.setText(getResources().getString(R.string.commen_done));
        doneButton.setOnClickListener(this::onDoneClick);
        // Set last because the adapter only exists once initRecyclerView has run.
        adapter.setListener(this::onWeekToggled);
    }

    /**
     * A select value of 0 means unselected and anything else means selected. The whole list is
     * redrawn after each toggle.
     */
    private void onWeekToggled(int position) {
        WeekBean week = allWeeks.get(position);
        if (week.getSelect() == 0) {
            selectWeek(week);
            allWeeks.get(position).setSelect(1);
        } else {
            deselectWeek(week);
            allWeeks.get(position).setSelect(0);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    /**
     * A missing or empty extra leaves selectedWeeks as it was. Matching uses weekFlag because the
     * unparcelled objects are not the instances returned by WeekUtils.
     */
    public final void loadSelectedWeeks() {
        ArrayList<WeekBean> selectList = getIntent().getParcelableArrayListExtra("selectList");
        if (!CollectionUtils.isEmpty(selectList)) {
            selectedWeeks.clear();
            selectedWeeks.addAll(selectList);
        }
        allWeeks.clear();
        allWeeks.addAll(WeekUtils.getWeekList(this));
        if (!CollectionUtils.isEmpty(selectedWeeks)) {
            for (int i = 0; i < selectedWeeks.size(); i++) {
                WeekBean weekBean = selectedWeeks.get(i);
                for (int j = 0; j < allWeeks.size(); j++) {
                    WeekBean syWeekBean = allWeeks.get(j);
                    if (weekBean.getWeekFlag() == syWeekBean.getWeekFlag()) {
                        allWeeks.get(j).setSelect(1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Deduplicates by weekFlag, so an entry already restored from the intent is not added a second
     * time.
     */
    public final void selectWeek(WeekBean week) {
        boolean contains = false;
        if (!CollectionUtils.isEmpty(selectedWeeks)) {
            for (int i = 0; i < selectedWeeks.size(); i++) {
                if (selectedWeeks.get(i).getWeekFlag() == week.getWeekFlag()) {
                    contains = true;
                    break;
                }
            }
        }
        if (!contains) {
            selectedWeeks.add(week);
        }
    }

    /**
     * Removes only the first entry with the same weekFlag; breaking right after removal avoids
     * stepping over the shifted indices.
     */
    public final void deselectWeek(WeekBean week) {
        if (!CollectionUtils.isEmpty(selectedWeeks)) {
            for (int i = 0; i < selectedWeeks.size(); i++) {
                if (selectedWeeks.get(i).getWeekFlag() == week.getWeekFlag()) {
                    selectedWeeks.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * An empty selection greys out the done button and makes it non-clickable; otherwise it is
     * blue and clickable. Only toggles call this.
     */
    public final void updateDoneButton() {
        if (!CollectionUtils.isEmpty(selectedWeeks)) {
            doneButton.setTextColor(getResources().getColor(R.color.elnoren_blue));
            doneButton.setClickable(true);
        } else {
            doneButton.setTextColor(getResources().getColor(com.fanzhou.R.color.gray_b3b3b3));
            doneButton.setClickable(false);
        }
    }

    private void onCancelClick(View v) {
        onBackPressed();
    }

    private void onDoneClick(View v) {
        confirmSelection();
    }

    public final void confirmSelection() {
        Intent intent = new Intent();
        // The cast holds because selectedWeeks is created as an ArrayList.
        intent.putParcelableArrayListExtra("selectList", (ArrayList<WeekBean>) getSortedSelectedWeeks());
        setResult(RESULT_OK, intent);
        finish();
    }
}
