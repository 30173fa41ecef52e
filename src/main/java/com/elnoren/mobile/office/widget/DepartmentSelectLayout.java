/*
 * A text view that, when tapped, opens a single-column text picker of department names. The picked
 * name is shown and then mapped back to an id by a case-insensitive name match, and that id goes
 * to the listener. departments and departmentId are shared state: the id keeps the last match or
 * the value passed to setDepartmentID, and it is returned whenever a name does not match.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.DepartmentBean;
import com.elnoren.pickerview.TextPickerView;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;

import util.StringUtils2;

public class DepartmentSelectLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Defaults to 0. It changes only through setDepartmentID or a successful name match.
     */
    public int departmentId;
    public TextView departmentText;
    /**
     * Replaced by the caller's list in setDepartments, not copied.
     */
    public List<DepartmentBean> departments = new ArrayList<>();
    public DepartmentSelectListener departmentSelectListener;

    public DepartmentSelectLayout(Context context) {
        this(context, null);
    }

    public DepartmentSelectLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepartmentSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * When StringUtils2.isEmpty accepts the name, nothing changes. The position is ignored because
     * the id is found by name.
     */
    private void onDepartmentPicked(String name, int position) {
        if (!StringUtils2.isEmpty(name)) {
            departmentText.setText(name);
            if (departmentSelectListener != null) {
                departmentSelectListener.onDepartmentSelected(findDepartmentId(name));
            }
        }
    }

    /**
     * With no departments, the picker shows a single placeholder string. Otherwise the names
     * appear in list order, so a picker position equals the list index.
     */
    private List<String> getDepartmentList() {
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.default_department));

        if (CollectionUtils.isEmpty(departments)) {
            return list;
        }

        list.clear();
        for (DepartmentBean departmentBean : departments) {
            list.add(departmentBean.getName());
        }
        return list;
    }

    /**
     * The first case-insensitive match wins when names repeat. If no name matches, or the list is
     * empty (for example when the placeholder is picked), the stored id is returned unchanged, so
     * an id of 3 stays 3.
     */
    public final int findDepartmentId(String departmentName) {
        if (CollectionUtils.isEmpty(departments)) {
            return departmentId;
        }

        for (int i = 0; i < departments.size(); i++) {
            DepartmentBean departmentBean = departments.get(i);
            if (departmentBean.getName().equalsIgnoreCase(departmentName)) {
                departmentId = departmentBean.getId();
                break;
            }
        }
        return departmentId;
    }

    public final void initView() {
        inflate(getContext(), R.layout.item_department_select, this);
        setGravity(Gravity.CENTER_VERTICAL);

        departmentText = findViewById(R.id.chooseDepartmentTv);
        departmentText.setOnClickListener(this);
    }

    /**
     * Needs at least one element because get(0) is read. Only the text changes; departmentId stays
     * as it was until a pick or setDepartmentID. Returns this for chaining.
     */
    public DepartmentSelectLayout setDepartments(List<DepartmentBean> departments) {
        this.departments = departments;
        // 默认显示第一个部门
        departmentText.setText(departments.get(0).getName());
        return this;
    }

    /**
     * A new picker is built on each tap, and it always opens at position 0 rather than at the
     * current choice.
     */
    public final void showDepartmentPicker() {
        TextPickerView pvNoLinkOptions = new TextPickerView.Builder(getContext(), this::onDepartmentPicked)
                .setCyclic(false)
                .setSelectedPosition(0)
                .setLineSpacingMultiplier(2.0f)
                .setCenterLabel(false)
                .setDialog(false)
                .setSubmitColor(getResources().getColor(R.color.elnoren_blue))
                .setCancelColor(getResources().getColor(R.color.elnoren_blue))
                .setGravity(Gravity.CENTER)
                .setItems(getDepartmentList())
                .build();
        pvNoLinkOptions.show();
    }

    public int getDepartmentID() {
        return departmentId;
    }

    @Override
    public void onClick(View view) {
        if (view == departmentText) {
            showDepartmentPicker();
        }
    }

    public void setDepartmentID(int departmentId) {
        this.departmentId = departmentId;
    }

    public void setOnDepartmentSelectListener(DepartmentSelectListener departmentSelectListener) {
        this.departmentSelectListener = departmentSelectListener;
    }

    /**
     * Changes only the displayed name, not departmentId.
     */
    public void setText(String text) {
        departmentText.setText(text);
    }

    public interface DepartmentSelectListener {
        /**
         * Receives the id from findDepartmentId, which can be the previous id when the name had no
         * match.
         */
        void onDepartmentSelected(int departmentID);
    }
}
