/*
 * Lets the user pick one course unit from a single-choice list. start sends the units as a
 * parcelable list; onCreate shows each unit's school name, checks the rows whose checked flag is
 * set, and on a tap returns the tapped unit as the result and closes. Backing out sets no result,
 * so the caller receives RESULT_CANCELED.
 */
package com.elnoren.mobile.course.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.resource.bean.CourseUnitDataList;

import java.util.ArrayList;

/**
 * Picks the unit a course belongs to from extra "unitList"; the chosen one is the result under
 * "unitData".
 */
public class CourseUnitListActivity extends BaseActivity {

    public static void start(ArrayList<CourseUnitDataList.CourseUnit> units, Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CourseUnitListActivity.class)
                .putParcelableArrayListExtra("unitList", units), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must be present; start always supplies it, and the loops below iterate over it
        // without a null check.
        ArrayList<CourseUnitDataList.CourseUnit> units = getIntent().getParcelableArrayListExtra("unitList");
        ArrayList<String> names = new ArrayList<>();
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (CourseUnitDataList.CourseUnit unit : units) {
            names.add(unit.getSchoolName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Runs after setAdapter because checked state is kept by position. In single-choice mode
        // each true call unchecks the rest, so if several units have checked set, the last of them
        // stays checked.
        for (int i = 0; i < units.size(); i++) {
            listView.setItemChecked(i, units.get(i).checked);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes units directly, because names was built in the same order.
            setResult(RESULT_OK, new Intent().putExtra("unitData", units.get(position)));
            finish();
        });
        setContentView(listView);
    }
}
