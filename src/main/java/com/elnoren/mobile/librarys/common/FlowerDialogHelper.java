/*
 * Creates, fills and shows the user flower detail dialog, and puts the flower ratio calculator and
 * data loader behind the FlowerDialog interface. Callers create the dialog, then bind it, which
 * also shows it and registers it with DialogHelper. dismiss clears the calculator singleton's
 * state. setOnDialogListener starts a data load only when the data is not already loaded.
 */
package com.elnoren.mobile.librarys.common;

import android.app.Dialog;
import android.content.Context;

import com.elnoren.core.util.DialogHelper;
import com.elnoren.mobile.resource.flower.FlowerDataManager;
import com.elnoren.mobile.resource.flower.RatioData;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerDetailDialog;
import com.elnoren.study.account.model.Account;

import app.callback.FlowerDialog;

import flower.FlowerRatioCalculator;

public class FlowerDialogHelper implements FlowerDialog {

    @Override
    public Dialog createDialog(Context context) {
        Dialog dialog = new UserFlowerDetailDialog(context);
        // Tapping outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void dismiss() {
        FlowerRatioCalculator.getInstance().clear();
    }

    @Override
    public void bindFlowerDialog(Dialog dialog, String title, UserFlowerData userStatisData, Account user, int friendStatus) {
        if (dialog == null) return;
        // Dialogs of any other type are ignored silently: nothing is bound or shown.
        if (dialog instanceof UserFlowerDetailDialog) {
            // A blank Account stands in when user is null, so the bind methods never receive null.
            if (user == null) {
                user = new Account();
            }
            UserFlowerDetailDialog d = (UserFlowerDetailDialog) dialog;
            // -1 means there is no friend status, so the dialog is bound without one.
            if (friendStatus == -1) {
                d.bindData(title, userStatisData, user);
            } else {
                d.bindDataWithFriendStatus(title, userStatisData, user, friendStatus);
            }

            // The isShowing check keeps show from being called on a dialog that is already
            // visible.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            DialogHelper.getInstance().add(dialog);
        }
    }

    @Override
    public RatioData[] buildRatios(Context context, UserFlowerData userStatisData) {
        return FlowerRatioCalculator.getInstance().calculateRatios(context, userStatisData);
    }

    @Override
    public void setOnDialogListener(Context mContext, FlowerDialogListener listener) {
        FlowerDataManager flowerDataManager = FlowerDataManager.getInstance();
        // If the data is already loaded, no load starts and the listener is never called.
        if (!flowerDataManager.isLoaded(mContext)) {
            flowerDataManager.load(mContext, new FlowerDataManager.FlowerLoadListener() {
                @Override
                public void onStatusChanged(int status) {
                    if (listener != null) {
                        listener.onStatusChanged(status);
                    }
                }

                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
        }
    }
}
