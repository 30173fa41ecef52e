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

    public CustomerDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
        return this;
    }

    public CustomerDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
        return this;
    }

    public CustomerDialog setMessage(int resId) {
        setMessage(getContext().getString(resId));
        return this;
    }

    public CustomerDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(getContext().getString(resId), listener);
    }

    public CustomerDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(getContext().getString(resId), listener);
    }
}
