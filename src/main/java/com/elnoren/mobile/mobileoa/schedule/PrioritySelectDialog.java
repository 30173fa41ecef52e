/*
 * Three option views, each tagged with its index, form the choice: a tap reports that index to the
 * listener and closes the dialog, and setSelectedPriority only marks which option looks selected.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * Picks a schedule's priority: 0 low, 1 medium, 2 high.
 */
public class PrioritySelectDialog extends Dialog implements View.OnClickListener {

    public interface OnPrioritySelectListener {
        void onPrioritySelected(int priority);
    }

    /**
     * The order of the ids array fixes the index: low at 0, mid at 1, high at 2.
     */
    private final TextView[] options = new TextView[3];
    private OnPrioritySelectListener listener;

    public PrioritySelectDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_schedule_priority);
        int[] ids = {R.id.priority_low, R.id.priority_mid, R.id.priority_high};
        for (int i = 0; i < ids.length; i++) {
            options[i] = findViewById(ids[i]);
            // The index is boxed as an Integer tag; onClick casts it back, so the tag must stay an
            // Integer.
            options[i].setTag(i);
            options[i].setOnClickListener(this);
        }
    }

    public void setOnPrioritySelectListener(OnPrioritySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only the option whose index equals priority is selected; a value outside 0 to 2, such as -1,
     * clears all three.
     */
    public void setSelectedPriority(int priority) {
        for (int i = 0; i < options.length; i++) {
            options[i].setSelected(i == priority);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so it must be set before the dialog is
        // shown.
        listener.onPrioritySelected((Integer) v.getTag());
        dismiss();
    }
}
