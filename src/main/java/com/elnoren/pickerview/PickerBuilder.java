/*
 * Base of the picker builders. A self-typed generic makes setters chained on a subclass return
 * that subclass. The setters store appearance options in public fields. Each picker's show calls
 * showDialog, which builds a dialog without a title bar: a bar of cancel, title and submit sits
 * above the wheel view, and gravity places the dialog at full width.
 */
package com.elnoren.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What the pickers' builders share: the title, the cancel and submit colours, where the dialog
 * sits and whether the wheels wrap. A picker shows its wheel in a dialog under a bar of cancel,
 * title and submit; submit hands the pick on and closes it.
 */
public abstract class PickerBuilder<B extends PickerBuilder<B>> {

    public final Context context;
    public boolean cyclic;
    public String title = "";
    public int titleColor = Color.BLACK;
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.BLUE;
    public int gravity = Gravity.BOTTOM;

    protected PickerBuilder(Context context) {
        this.context = context;
    }

    /**
     * The unchecked cast holds only while each subclass names itself as B, as
     * TextPickerView.Builder and TimePickerView.Builder do.
     */
    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return self();
    }

    /**
     * The wheels show no unit labels, so this changes nothing.
     */
    public B setCenterLabel(boolean centerLabel) {
        return self();
    }

    /**
     * The picker is always a dialog; gravity places it.
     */
    public B setDialog(boolean dialog) {
        return self();
    }

    public B setGravity(int gravity) {
        this.gravity = gravity;
        return self();
    }

    public B setTitleText(String title) {
        this.title = title;
        return self();
    }

    public B setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return self();
    }

    public B setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return self();
    }

    public B setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return self();
    }

    /**
     * Package-private so only the pickers in this package open dialogs. The dialog is shown before
     * it is returned, and the picker keeps it.
     */
    Dialog showDialog(View wheel, View.OnClickListener onSubmit) {
        Dialog dialog = new Dialog(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        // The platform ids button2 and button1 let code find cancel and submit by id; the submit
        // button is the view onSubmit receives.
        cancel.setId(android.R.id.button2);
        cancel.setText(android.R.string.cancel);
        cancel.setTextColor(cancelColor);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setId(android.R.id.button1);
        submit.setText(android.R.string.ok);
        submit.setTextColor(submitColor);
        // The pick is handed on before the dismiss, while the wheel still holds the chosen value.
        submit.setOnClickListener(v -> {
            onSubmit.onClick(v);
            dialog.dismiss();
        });
        bar.addView(cancel);
        // Width 0 with weight 1 gives the title all the space between the two buttons, and its
        // centre gravity centres the text there.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(bar);
        content.addView(wheel);
        // The platform throws if a window feature is requested after content is set, so this must
        // come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // Guarded because getWindow may return null; then the dialog keeps its default placement
        // and size.
        if (window != null) {
            window.setGravity(gravity);
            // Full width with wrapped height, so the default bottom gravity gives a sheet along
            // the screen's bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }
}
