/*
 * Shows a two-button confirm or cancel dialog with an optional message. Each button first calls
 * its own ConfirmCancelListener method, if a listener is set, and then dismisses. Touching outside
 * closes the dialog without calling either method.
 */
package punch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnoren.mobile.R;

public class PunchConfirmDialog extends Dialog implements View.OnClickListener{

    public static class Builder {

        public final Context context;

        public String message;

        public ConfirmCancelListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public PunchConfirmDialog build() {
            return new PunchConfirmDialog(context, this);
        }

        public static String getMessage(Builder builder) {
            return builder.message;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public static ConfirmCancelListener getListener(Builder builder) {
            return builder.listener;
        }

        public Builder setListener(ConfirmCancelListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public final String message;

    public final ConfirmCancelListener confirmListener;

    public PunchConfirmDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.wifipunch_dialog_style);
        this.message = Builder.getMessage(builder);
        this.confirmListener = Builder.getListener(builder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_punch_confirm_cancel_dialog);
        initViews();
    }

    public final void initViews() {

        TextView cancelTV = (TextView) findViewById(R.id.tv_cancel);
        TextView messageTV = (TextView) findViewById(R.id.tv_message);
        TextView confirmTV = (TextView) findViewById(R.id.tv_confirm);
        setCanceledOnTouchOutside(true);
        cancelTV.setOnClickListener(this);
        confirmTV.setOnClickListener(this);

        // An empty message keeps whatever text the layout provides.
        if (!TextUtils.isEmpty(message)) {
            messageTV.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, so it sees the dialog still showing; a null listener
        // only closes it.
        if(v.getId() == R.id.tv_cancel){
            if(confirmListener != null)
                confirmListener.onCancel();
            dismiss();
        }else if(v.getId() == R.id.tv_confirm){
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        }
    }

    /**
     * Receives exactly one of the two calls per button press; an outside-touch close calls
     * neither.
     */
    public interface ConfirmCancelListener {
        void onConfirm();
        void onCancel();
    }
}
