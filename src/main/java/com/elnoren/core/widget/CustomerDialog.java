package com.elnoren.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's message dialog with up to two buttons.
 */
public class CustomerDialog extends AlertDialog {

    public CustomerDialog(Context context) {
        super(context);
    }

    public CustomerDialog setNegativeButton(int text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getString(text), listener);
        return this;
    }

    public CustomerDialog setPositiveButton(int text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, getContext().getString(text), listener);
        return this;
    }
}
