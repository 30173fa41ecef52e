/*
 * Shows forward options in the platform's one-line list row, with the text taken from
 * ForwardItem.label for each option key.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The rows of the forward options list, one option name each.
 */
public class ForwardOptionAdapter extends ArrayAdapter<ForwardOption> {

    public ForwardOptionAdapter(Context context, List<ForwardOption> options) {
        super(context, android.R.layout.simple_list_item_1, options);
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        // The base class builds or reuses the TextView and fills it from the item. setText then
        // replaces that string with the label.
        android.widget.TextView view = (android.widget.TextView) super.getView(position, convertView, parent);
        view.setText(ForwardItem.label(getContext(), getItem(position).getOption()));
        return view;
    }
}
