/*
 * Displays the selected attendance group's name, and a tap offers the groups given to setData in a
 * list dialog. Picking an item updates the stored id and the shown name, then tells the listener.
 * setData must run before a tap, or the dialog lists nothing.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.AttendanceRules;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the chosen attendance group; a tap lists the groups and reports the one picked.
 */
public class AttendanceGroupSelectLayout extends LinearLayout {

    public final TextView nameView;
    /**
     * The groups the dialog offers, in display order, filled only by setData.
     */
    public final List<AttendanceRules> groups = new ArrayList<>();
    /**
     * Stays -1 until setData, setAttendanceGroupID or a pick sets it.
     */
    public int attendanceGroupID = -1;
    public OnAttendanceGroupSelectListener listener;

    public AttendanceGroupSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        nameView = new TextView(context);
        nameView.setTextColor(getResources().getColor(R.color.elnoren_blue));
        addView(nameView);
        setOnClickListener(v -> showGroups());
    }

    public int getAttendanceGroupID() {
        return attendanceGroupID;
    }

    public void setAttendanceGroupID(int attendanceGroupID) {
        // Changes only the id; the shown name stays as it was.
        this.attendanceGroupID = attendanceGroupID;
    }

    public void setAttendanceGroupName(String name) {
        nameView.setText(name);
    }

    public void setData(int groupId, String groupName, List<AttendanceRules> rules) {
        // The rules are copied into groups, so later changes to the caller's list don't reach the
        // dialog. A null list throws NullPointerException.
        groups.clear();
        groups.addAll(rules);
        attendanceGroupID = groupId;
        setAttendanceGroupName(groupName);
    }

    public void setOnAttendanceGroupSelectListener(OnAttendanceGroupSelectListener listener) {
        this.listener = listener;
    }

    public final void showGroups() {
        String[] names = new String[groups.size()];
        for (int i = 0; i < names.length; i++) {
            // Item i of the dialog is groups.get(i), which the click handler relies on.
            names[i] = groups.get(i).getName();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.attendance_group)
                .setItems(names, (dialog, which) -> onGroupPicked(groups.get(which)))
                .show();
    }

    private void onGroupPicked(AttendanceRules group) {
        // Id and name update before the listener runs, so the listener can read
        // getAttendanceGroupID and see the pick.
        attendanceGroupID = group.getId();
        setAttendanceGroupName(group.getName());
        if (listener != null) {
            listener.onAttendanceGroupSelect(group.getId(), group.getName());
        }
    }

    public interface OnAttendanceGroupSelectListener {
        void onAttendanceGroupSelect(int groupId, String groupName);
    }
}
