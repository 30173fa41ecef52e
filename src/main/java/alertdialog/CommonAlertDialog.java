/*
 * An AlertDialog whose title, message and two buttons can be set from string resource ids,
 * resolved through the dialog's own context.
 */
package alertdialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog, set up by resource ids.
 */
public class CommonAlertDialog extends AlertDialog {

    public CommonAlertDialog(Context context) {
        super(context);
    }

    public void setTitleRes(int resId) {
        setTitle(resId);
    }

    public void setMessageRes(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setMessageText(String text) {
        setMessage(text);
    }

    /**
     * Both button setters go through setButton with the slot constant, so calling one again
     * replaces that slot's earlier text and listener.
     */
    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, getContext().getString(resId), listener);
    }

    public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getString(resId), listener);
    }
}
