/*
 * Binds UnitDept entries to rows that show a unit name, an optional department and optional class
 * lines. The adapter keeps the caller's list by reference, and replaceDepts clears and refills
 * that same list. Callers must therefore pass a mutable list and call notifyDataSetChanged
 * afterwards, as UnitDeptListFragment does.
 */
package com.elnoren.study.mine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DeptDesc;
import com.elnoren.mobile.login.model.UserUnitClass;
import com.elnoren.mobile.main.branch.model.Unit;
import com.elnoren.mobile.main.branch.model.UserUnitItem;

import java.util.List;
import java.util.stream.Stream;

import util.StringUtils2;

public class UnitDeptAdapter extends RecyclerView.Adapter<UnitDeptAdapter.UnitDeptViewHolder> {

    public List<UnitDept> unitDepts;

    public UnitDeptAdapter(List<UnitDept> unitDepts) {
        this.unitDepts = unitDepts;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return unitDepts != null ? unitDepts.size() : 0;
    }

    public UnitDept getDept(int position) {
        return unitDepts.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull UnitDeptViewHolder viewHolder, int position) {
        UnitDept unitDept = getDept(position);

        String unitName = null;
        // Type 1 entries carry a Unit and show its school name, and every other type shows the
        // UserUnitItem's name. If the object is missing, the name stays null and the text is
        // cleared.
        if (unitDept.getType() == 1) {
            Unit unit = unitDept.getUnit();
            if (unit != null) {
                unitName = unit.getSchoolname();
            }
        } else {
            UserUnitItem userUnit = unitDept.getUserUnit();
            if (userUnit != null) {
                unitName = userUnit.getName();
            }
        }
        viewHolder.unitView.setText(unitName);

        // With no department the department line is hidden, so a recycled row does not show a
        // previous entry's department.
        DeptDesc dept = unitDept.getDept();
        if (dept != null) {
            viewHolder.deptView.setText(dept.getDeptDesc());
            viewHolder.deptView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deptView.setVisibility(View.GONE);
        }

        // Hidden first, so a recycled row never keeps the classes of an earlier entry.
        viewHolder.clazzView.setVisibility(View.GONE);
        List<UserUnitClass> clazzList = unitDept.getClazzList();
        if (clazzList != null && !clazzList.isEmpty()) {
            StringBuilder clazzBuilder = new StringBuilder();
            for (UserUnitClass uuc : clazzList) {
                // One line per class: its non-empty group names joined by "\", e.g. "A\B\C" or "A\C".
                clazzBuilder.append(clazzBuilder.length() > 0 ? "\n" : "");
                clazzBuilder.append(TextUtils.join("\\", Stream.of(uuc.getGroup1Name(), uuc.getGroup2Name(), uuc.getGroup3Name())
                        .filter(name -> !StringUtils2.isEmpty(name)).toArray()));
            }
            // A newline is added only after some text has been written. If every class has all
            // three names empty, the builder stays empty and the class line stays hidden.
            if (clazzBuilder.length() > 0) {
                viewHolder.clazzView.setText(clazzBuilder.toString());
                viewHolder.clazzView.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public UnitDeptViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_unit_dept, viewGroup, false);
        return new UnitDeptViewHolder(itemView);
    }

    public static class UnitDeptViewHolder extends RecyclerView.ViewHolder {

        public TextView unitView;
        public TextView deptView;
        public TextView clazzView;

        public UnitDeptViewHolder(@NonNull View itemView) {
            super(itemView);

            unitView = itemView.findViewById(R.id.tv_unit);
            deptView = itemView.findViewById(R.id.tv_dept);
            clazzView = itemView.findViewById(R.id.tv_clazz);
        }
    }

    /**
     * Clears and refills the list the adapter already holds without notifying RecyclerView, so the
     * caller must notify afterwards.
     */
    public void replaceDepts(List<UnitDept> unitDepts) {
        this.unitDepts.clear();
        this.unitDepts.addAll(unitDepts);
    }
}
