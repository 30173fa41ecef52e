/*
 * The OK button trims the typed name, looks it up among the signed-in account's labels in the
 * store, inserts a new label only when none matches, and reports the label with whether it already
 * existed. The dialog closes either way.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;

/**
 * Adds a label under a name the user types; a name the account already has gives that label.
 */
public class ScheduleAddLabelDialog extends Dialog {

    public interface LabelAddedListener {
        void onLabelAdded(ScheduleLabelInfo label, boolean isHas);
    }

    private LabelAddedListener listener;

    public ScheduleAddLabelDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_schedule_add_label);
        final EditText nameEdit = findViewById(R.id.add_label_name);
        findViewById(R.id.add_label_ok).setOnClickListener(v -> {
            String name = nameEdit.getText().toString().trim();
            // An empty or blank name skips the listener entirely; the dialog just closes.
            if (!name.isEmpty()) {
                // The account uid ties the lookup and the new label to the signed-in user.
                String uid = AccountManager.getInstance().getAccount().getUid();
                ScheduleLabelStore store = ScheduleLabelStore.getInstance(getContext());
                ScheduleLabelInfo label = store.queryLabel(name, uid);
                boolean isHas = label != null;
                if (!isHas) {
                    // cid 0 is only temporary: insertLabel sets both sid and cid to the new row
                    // id. The current time makes the new label come first in the newest-first
                    // list.
                    label = new ScheduleLabelInfo(0, name, System.currentTimeMillis(), uid);
                    store.insertLabel(label);
                }
                // isHas is true only when queryLabel found an exact name match, in which case the
                // stored label is passed along and nothing is inserted.
                listener.onLabelAdded(label, isHas);
            }
            dismiss();
        });
    }

    public void setLabelAddedListener(LabelAddedListener listener) {
        this.listener = listener;
    }
}
