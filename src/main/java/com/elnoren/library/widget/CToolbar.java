package com.elnoren.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The app's title bar: a back button and the screen's title.
 */
public class CToolbar extends FrameLayout {

    private final TextView titleView;
    private final Button backButton;

    public CToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = new Button(context);
        backButton.setText(R.string.back);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(17);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        backButton.setOnClickListener(v -> listener.onActionClick(this, v));
    }

    public interface OnActionClickListener {
        void onActionClick(CToolbar toolbar, android.view.View view);
    }
}
