/*
 * Wraps AlertDialog with chainable setters. Each button setter stores its text and listener under
 * the negative or positive button slot. The message setters take either a string or a resource id,
 * which is resolved through the dialog's context. The setDialog methods are void forms of the same
 * calls.
 */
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
        // A second call for the same slot replaces the earlier text and listener.
        setButton(BUTTON_NEGATIVE, text, listener);
        return this;
    }

    public CustomerDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
        return this;
    }

    public CustomerDialog setMessage(int resId) {
        // getText returns a CharSequence, so this reaches AlertDialog's own setMessage overload
        // rather than this class's String one, and any styling in the resource is kept.
        setMessage(getContext().getText(resId));
        return this;
    }

    public CustomerDialog setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    public void setDialogTitle(int resId) {
        setTitle(resId);
    }

    public void setDialogMessage(int resId) {
        // Resolves to the int overload above, so resId is read as a string resource.
        setMessage(resId);
    }

    public void setDialogMessageText(String message) {
        setMessage(message);
    }

    public CustomerDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, getContext().getText(textId), listener);
        return this;
    }

    public CustomerDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getText(textId), listener);
        return this;
    }
}
