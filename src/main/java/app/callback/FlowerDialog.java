/*
 * Declares a contract for creating and binding a dialog, building a RatioData array from
 * UserFlowerData, and dismissing it, plus three callback interfaces. The shared no-op EMPTY
 * returns a null Dialog but an empty, non-null array from buildRatios. Callers must null-check the
 * dialog before binding or showing it, and the listener set on EMPTY is never called.
 */
package app.callback;

import android.app.Dialog;
import android.content.Context;

import com.elnoren.mobile.resource.flower.RatioData;
import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.study.account.model.Account;

import java.util.List;

public interface FlowerDialog {

    FlowerDialog EMPTY = new NoOpFlowerDialog();

    Dialog createDialog(Context context);

    void setOnDialogListener(Context context, final FlowerDialogListener listener);

    void bindFlowerDialog(Dialog dlgFlowerDetail, String title, UserFlowerData userStatisDetail, Account account, int friendStatus);

    RatioData[] buildRatios(Context mContext, UserFlowerData mUserFlowerData);

    void dismiss();

    /**
     * SubFlowerCallback and UserFlowerCallback share the same success-or-failure shape and differ
     * only in the list element type.
     */
    interface SubFlowerCallback {

        void onSuccess(List<SubFlowerData> list);

        void onFailure(String errorMsg);

    }

    interface FlowerDialogListener {

        void onStatusChanged(int status);

        void onDismiss();
    }

    interface UserFlowerCallback {

        void onSuccess(List<UserFlower> users);

        void onFailure(String errorMsg);
    }

    class NoOpFlowerDialog implements FlowerDialog {

        @Override
        public Dialog createDialog(Context context) {
            return null;
        }

        @Override
        public void setOnDialogListener(Context context, FlowerDialogListener listener) {
        }

        @Override
        public void bindFlowerDialog(Dialog dlgFlowerDetail, String title, UserFlowerData userStatisDetail, Account account, int friendStatus) {

        }

        @Override
        public RatioData[] buildRatios(Context mContext, UserFlowerData mUserFlowerData) {
            // Returns a zero-length array, so loops over the result simply do not run.
            return new RatioData[0];
        }

        @Override
        public void dismiss() {

        }
    }
}
