/*
 * Shows a success notice after a punch. The punchCard flag picks the time colour, the icon and the
 * default hint text. A non-empty punchName replaces that default hint in both cases with a message
 * formatted from the name. Tapping the button or the time closes the dialog, as does touching
 * outside.
 */
package punch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnoren.mobile.R;

import util.ValueUtils;

public class PunchSuccessDialog extends Dialog implements View.OnClickListener{

    public static class Builder {

        public final Context context;

        public String time;

        public boolean punchCard;

        public String punchName;

        public Builder(Context context) {
            this.context = context;
        }

        public PunchSuccessDialog build() {
            return new PunchSuccessDialog(context, this);
        }

        /**
         * The dialog reads its context from here rather than from the constructor argument, so the
         * Builder's context is the one used for resources.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static String getTime(Builder builder) {
            return builder.time;
        }

        public Builder setTime(String time) {
            this.time = time;
            return this;
        }

        public static boolean getPunchCard(Builder builder) {
            return builder.punchCard;
        }

        public Builder setPunchCard(boolean punchCard) {
            this.punchCard = punchCard;
            return this;
        }

        public static String getPunchName(Builder builder) {
            return builder.punchName;
        }

        public Builder setPunchName(String punchName) {
            this.punchName = punchName;
            return this;
        }
    }

    public final String time;

    /**
     * Used to look up strings, colours and drawables when the views are filled in.
     */
    public final Context context;

    /**
     * True selects the blue time colour, the location icon and the punch-card text; false selects
     * the yellow colour, the after-work icon and the after-work text.
     */
    public final boolean punchCard;

    public final String punchName;

    public PunchSuccessDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.wifipunch_dialog_style);
        this.context = Builder.getContext(builder);
        this.time = Builder.getTime(builder);
        this.punchCard = Builder.getPunchCard(builder);
        this.punchName = Builder.getPunchName(builder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_punch_success_dialog);
        initViews();
    }

    public final void initViews() {
        TextView hintText = (TextView) findViewById(R.id.punch_card_hint_textview);
        TextView iKnowTV = (TextView) findViewById(R.id.iknowTv);
        TextView timeTV = (TextView) findViewById(R.id.timeTv);
        ImageView imageView = (ImageView) findViewById(R.id.punch_card_iv);
        iKnowTV.setOnClickListener(this);
        timeTV.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        // An empty time keeps the layout's own text in the time view.
        if (!TextUtils.isEmpty(time)) {
            timeTV.setText(time);
        }
        if(punchCard){
            timeTV.setTextColor(context.getResources().getColor(R.color.elnoren_blue));
            imageView.setImageResource(R.drawable.wifi_punch_success_location_icon);
            // The punch name is substituted into the format string; for example, a name like "Gate
            // A" turns the name-based pattern into its own sentence.
            if(!ValueUtils.isEmpty(punchName))
                hintText.setText(String.format(context.getResources().getString(R.string.punch_success_by_name),punchName));
            else
                hintText.setText(context.getResources().getString(R.string.punch_card_success));
        }else {
            timeTV.setTextColor(context.getResources().getColor(R.color.color_ffd400));
            imageView.setImageResource(R.drawable.punch_after_work_icon);
            if(!ValueUtils.isEmpty(punchName))
                hintText.setText(String.format(context.getResources().getString(R.string.punch_success_by_name),punchName));
            else
                hintText.setText(context.getResources().getString(R.string.punch_after_work_success));
        }
    }

    /**
     * Every registered view closes the dialog the same way, so the clicked view is not checked.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }
}
