/*
 * AlertDialog whose message and button setters return this, so a dialog can be built and shown in
 * one chain.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The app's plain message dialog with two buttons.
 */
public class CommonDialog extends AlertDialog {

    public CommonDialog(Activity context) {
        super(context);
    }

    public CommonDialog setMessage(String message) {
        // Overloads rather than overrides AlertDialog's setMessage, since the parameter is a
        // String; the parent's version does the work.
        super.setMessage(message);
        return this;
    }

    public CommonDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
        return this;
    }

    public CommonDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
        return this;
    }
}
