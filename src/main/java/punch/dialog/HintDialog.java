/*
 * Shows a one-button hint dialog whose behaviour depends on two Builder flags. With confirm set,
 * the button runs the caller's listener and is labelled confirm or the custom text. Without it,
 * the button simply closes the dialog. With quit set, the dialog can't be cancelled by back or
 * outside touch, and pressing the button also finishes the hosting Activity.
 */
package punch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnoren.mobile.R;

public class HintDialog extends Dialog implements View.OnClickListener{


    public static class Builder {

        public final Context context;

        public String message;

        /**
         * When true, the context passed in must be an Activity, because onClick casts it in order
         * to finish it.
         */
        public boolean quit;

        public boolean confirm;

        /**
         * Used only when confirm is true; it replaces this dialog's own click handling on the
         * button, so closing the dialog is then up to the listener.
         */
        public View.OnClickListener listener;

        public String text;


        public Builder(Context context) {
            this.context = context;
        }

        public HintDialog build() {
            return new HintDialog(context, this);
        }

        public static String getMessage(Builder builder) {
            return builder.message;
        }

        public static boolean getQuit(Builder builder) {
            return builder.quit;
        }

        public static boolean getConfirm(Builder builder) {
            return builder.confirm;
        }

        public Builder setConfirm(boolean confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public static View.OnClickListener getListener(Builder builder) {
            return builder.listener;
        }

        public Builder setListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setQuit(boolean quit) {
            this.quit = quit;
            return this;
        }

        public static String getText(Builder builder) {
            return builder.text;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }
    }

    public TextView textView;

    public final String message;

    public final Context context;

    public final boolean quit;

    public final boolean confirm;

    public final String text;

    public final View.OnClickListener listener;

    public HintDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.wifipunch_dialog_style);
        this.context = context;
        this.message = Builder.getMessage(builder);
        this.quit = Builder.getQuit(builder);
        this.confirm = Builder.getConfirm(builder);
        this.listener = Builder.getListener(builder);
        this.text = Builder.getText(builder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_add_dialog_hint);
        initViews();
    }

    public final void initViews() {
        textView = (TextView) findViewById(R.id.textTv);
        TextView messageTV = (TextView) findViewById(R.id.messageTv);

        messageTV.setOnClickListener(this);
        if(!TextUtils.isEmpty(message))
            messageTV.setText(message);
        // A quit dialog blocks both back-press and outside-touch cancelling, so the button is the
        // only way out.
        setCancelable(!quit);
        setCanceledOnTouchOutside(!quit);
        if(confirm){
            textView.setOnClickListener(listener);
            textView.setText(getContext().getResources().getString(R.string.confirm));
            // The custom text, if given, overrides the default confirm label set just above.
            if(!TextUtils.isEmpty(text)){
                textView.setText(text);
            }
        }else {
            textView.setOnClickListener(this);
            // The label is the quit text for quit dialogs and the close-hint text otherwise.
            textView.setText(quit ? getContext().getResources().getString(R.string.recorder_quit) : getContext().getResources().getString(R.string.close_hint));
        }

    }

    /**
     * Only the button is acted on: the message view is also routed here, but its clicks fall
     * through and do nothing. The dialog is dismissed before the Activity is finished.
     */
    @Override
    public void onClick(View view) {
        if(view == textView){
            dismiss();
            if(quit)
                ((Activity)context).finish();
        }

    }
}
