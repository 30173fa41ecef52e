/*
 * Full-width bottom popup whose two option texts are set by the caller. Each tap closes the popup
 * first, then reports the choice. Because dismiss is overridden, every close, including a back
 * press or an outside touch, calls onDismiss; so a tap on the first option gives onDismiss and
 * then onFirstOptionClick.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A bottom menu of two options and cancel; any choice closes it.
 */
public class OptionMenuPopup extends PopupWindow {

    public interface OnOptionClickListener {
        void onFirstOptionClick();

        void onSecondOptionClick();

        void onCancel();

        void onDismiss();
    }

    public final TextView firstOption;
    public final TextView secondOption;
    /**
     * May be null; every callback checks it before calling.
     */
    public OnOptionClickListener listener;

    public OptionMenuPopup(Context context) {
        // The last argument makes the popup focusable, so it receives key events such as back.
        super(LayoutInflater.from(context).inflate(R.layout.popup_option_menu, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background; PopupWindow needs some background to close on outside touches
        // on older Android versions.
        setBackgroundDrawable(new ColorDrawable(0));
        View root = getContentView();
        firstOption = root.findViewById(R.id.tv_first_option);
        secondOption = root.findViewById(R.id.tv_second_option);
        firstOption.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onFirstOptionClick();
            }
        });
        secondOption.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onSecondOptionClick();
            }
        });
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setFirstOption(String text) {
        firstOption.setText(text);
    }

    public void setSecondOption(String text) {
        secondOption.setText(text);
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // Runs for taps and for system closes alike, so onDismiss may be the only callback a
        // listener gets.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
