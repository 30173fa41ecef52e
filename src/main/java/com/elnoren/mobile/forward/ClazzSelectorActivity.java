/*
 * Lets the user pick one or more classes of a course and returns them to the caller. onCreate
 * reads the course and its class list from the launching intent, links each class back to the
 * course, then builds the list and buttons. Row taps and the select-all button change
 * selectedClazzes, and updateButtons re-labels the buttons after each change. The done button
 * returns copies of the chosen classes together with the course as an OK result.
 */
package com.elnoren.mobile.forward;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级 Activity
 */
public class ClazzSelectorActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleView;

    public Button leftButton, selectAllButton, doneButton;
    public ListView listView;

    public List<Clazz> clazzList;
    public ClazzAdapter adapter;
    /**
     * Selected classes, matched by equals in contains and remove; select-all clears the list
     * before refilling it, so no class is added twice that way.
     */
    public ArrayList<Clazz> selectedClazzes = new ArrayList<>();
    public Course course;


    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only flips the row's checkbox; selectedClazzes is not changed here.
            CheckBox cbSelector = (CheckBox) view.findViewById(R.id.cb_selector);
            cbSelector.setChecked(!cbSelector.isChecked());
        }
    };

    public ClazzAdapter.SelectionListener selectionListener = new ClazzAdapter.SelectionListener() {

        @Override
        public void onSelectionChanged(boolean isChecked, Clazz clazz) {
            // Keeps selectedClazzes in step with each checkbox change, then refreshes the button
            // labels and the done count.
            if (isChecked) {
                selectedClazzes.add(clazz);
            } else {
                selectedClazzes.remove(clazz);
            }
            updateButtons();
        }

        @Override
        public boolean isSelected(Clazz clazz) {
            return selectedClazzes.contains(clazz);
        }
    };


    public final boolean isAllSelected() {
        // Compares counts only, and needs at least one selection so an empty class list never
        // reads as all selected; for example 3 of 3 classes gives true, 0 of 0 gives false.
        return selectedClazzes.size() > 0 && selectedClazzes.size() == clazzList.size();
    }

    public final void updateButtons() {
        // The select-all button toggles between "select all" and "cancel select all" to match the
        // action a tap will perform.
        if (isAllSelected()) {
            selectAllButton.setText(getString(com.fanzhou.R.string.public_cancel_select_all));
            selectAllButton.setTextColor(Color.parseColor("#0099FF"));
            selectAllButton.setVisibility(View.VISIBLE);
        } else {
            selectAllButton.setText(getString(com.fanzhou.R.string.public_select_all));
            selectAllButton.setTextColor(Color.parseColor("#0099FF"));
            selectAllButton.setVisibility(View.VISIBLE);
        }
        if (selectedClazzes.size() > 0) {
            // The done label shows the selection count, e.g. two selected classes gives the done
            // text followed by "(2)", and turns grey when nothing is selected.
            doneButton.setText(getString(R.string.comment_done) + "(" + selectedClazzes.size() + ")");
            doneButton.setTextColor(Color.parseColor("#0099FF"));
            doneButton.setVisibility(View.VISIBLE);
        } else {
            doneButton.setText(getString(R.string.comment_done));
            doneButton.setTextColor(Color.parseColor("#999999"));
            doneButton.setVisibility(View.VISIBLE);
        }
    }

    public final void submitSelection() {
        Intent data = new Intent();
        ArrayList<Clazz> courseClazzList = new ArrayList<>();
        for (Clazz clazz : selectedClazzes) {
            // Each selected class is copied and the copy's course link is cleared, so the
            // originals keep the link set in onCreate; a null copy is skipped.
            Clazz copy = clazz.copy();
            if (copy != null) {
                copy.course = null;
                courseClazzList.add(copy);
            }
        }
        course.clazzList =  new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("clazzList", courseClazzList);
        bundle.putParcelable("course", course);
        data.putExtra("data",bundle);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    public final void initView() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("选择课程");

        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);

        selectAllButton = (Button) findViewById(R.id.btnLeft2);
        selectAllButton.setOnClickListener(this);

        doneButton = (Button) findViewById(R.id.btnRight);
        doneButton.setOnClickListener(this);
        // Hidden at first, but the updateButtons call at the end of initView makes it visible
        // again.
        doneButton.setVisibility(View.GONE);


        listView = (ListView) findViewById(R.id.lv_class);

        adapter = new ClazzAdapter(this, clazzList);
        adapter.setSelectionListener(selectionListener);

        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeft) {
            onBackPressed();

        } else if (id == R.id.btnLeft2) {
            if (isAllSelected()) {
                // When everything is selected, this button clears the selection; otherwise it
                // replaces the selection with every class. The adapter is then refreshed so the
                // row checkboxes follow.
                selectedClazzes.clear();
                adapter.notifyDataSetChanged();
            } else {
                selectedClazzes.clear();
                selectedClazzes.addAll(clazzList);
                adapter.notifyDataSetChanged();
            }
            updateButtons();

        } else if (id == R.id.btnRight) {
            // The done button does nothing until at least one class is selected.
            if (selectedClazzes.size() > 0) {
                submitSelection();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clazz_selector);

        // Expects the extras "course" and "clazzList"; if either is missing, the calls here or the
        // loop below throw.
        Bundle args = getIntent().getExtras();
        this.course = (Course) args.get("course");
        this.clazzList = args.getParcelableArrayList("clazzList");

        for(Clazz clazz:clazzList){
            // Gives every class a link back to the course so rows and selections can reach it.
            clazz.course = course;
        }

        initView();
    }
}
