/*
 * Lists the classes of a course, each row with a name and a check box. The adapter keeps no
 * selection itself: each row asks the SelectionListener whether its class is selected and reports
 * every check change back to it. The listener must therefore be set before the list is shown. Rows
 * are reused through convertView.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;

import java.util.List;

/**
 * The classes of a course, each with a check box that the selection listener keeps.
 */
public class ClazzAdapter extends BaseAdapter {

    public final Context context;
    public final List<Clazz> clazzList;
    /**
     * Required: getView calls it without a null check.
     */
    public SelectionListener selectionListener;

    public ClazzAdapter(Context context, List<Clazz> clazzList) {
        this.context = context;
        this.clazzList = clazzList;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        return clazzList.size();
    }

    @Override
    public Clazz getItem(int position) {
        return clazzList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change if the list's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_clazz_selector, parent, false);
        Clazz clazz = getItem(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(clazz.name);
        CheckBox checkBox = view.findViewById(R.id.cb_selector);
        // Removing the old listener first keeps setChecked on a reused row from reporting a change
        // for the class that row showed before.
        checkBox.setOnCheckedChangeListener(null);
        // The state is read from the listener on every bind, so a box stays correct as rows scroll
        // and are reused.
        checkBox.setChecked(selectionListener.isSelected(clazz));
        // The lambda captures this row's class, so a later tap reports the class now shown, not an
        // earlier one.
        checkBox.setOnCheckedChangeListener((button, checked) -> selectionListener.onSelectionChanged(checked, clazz));
        return view;
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean isChecked, Clazz clazz);

        boolean isSelected(Clazz clazz);
    }
}
