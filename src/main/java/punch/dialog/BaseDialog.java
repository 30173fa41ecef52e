/*
 * Base for the punch dialogs: every subclass gets the wifipunch_dialog_style theme through the
 * constructor and must report its content height.
 */
package punch.dialog;

import android.app.Dialog;
import android.content.Context;

import com.elnoren.mobile.R;

/**
 * Base of the punch dialogs, in their shared style.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.wifipunch_dialog_style);
    }

    /**
     * The height of the dialog's content.
     */
    public abstract int getContentHeight();
}
