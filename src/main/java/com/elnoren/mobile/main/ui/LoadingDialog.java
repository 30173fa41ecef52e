/*
 * A plain dialog whose only content is a progress spinner; callers show and dismiss it around
 * their work.
 */
package com.elnoren.mobile.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner over the screen while something loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
