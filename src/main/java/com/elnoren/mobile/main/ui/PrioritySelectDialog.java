/*
 * A chainable message dialog built on its own layout: the title and message setters write into
 * that layout's text views, and each button setter labels one of three buttons, makes it visible
 * and wires its clicks.
 */
package com.elnoren.mobile.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A message dialog with a title and up to three buttons.
 */
public class PrioritySelectDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;

    public PrioritySelectDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_priority_select);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
    }

    /**
     * This is an overload taking a String, not Dialog's setTitle(CharSequence); a String argument
     * picks it, and it writes into the layout's title view rather than the window title.
     */
    public PrioritySelectDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public PrioritySelectDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public PrioritySelectDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(R.id.btn_positive, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public PrioritySelectDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(R.id.btn_negative, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public PrioritySelectDialog setNeutralButton(String text, DialogInterface.OnClickListener listener) {
        return setButton(R.id.btn_neutral, text, listener, DialogInterface.BUTTON_NEUTRAL);
    }

    /**
     * The three public setters differ only in the view id and the DialogInterface constant passed
     * here, which the listener later receives as which.
     */
    private PrioritySelectDialog setButton(int id, String text, DialogInterface.OnClickListener listener, int which) {
        TextView button = findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The click only calls the listener, which is not checked for null, with this dialog; the
        // dialog stays open unless the listener dismisses it.
        button.setOnClickListener(v -> listener.onClick(this, which));
        return this;
    }
}
