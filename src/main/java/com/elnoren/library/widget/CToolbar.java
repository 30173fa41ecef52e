package com.elnoren.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A title bar: a back action on the left and the title in the middle.
 */
public class CToolbar extends RelativeLayout {

    public final TextView leftAction;
    public final TextView titleView;
    public OnActionClickListener listener;

    public CToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftAction = add(ALIGN_PARENT_START, R.string.toolbar_back);
        titleView = add(CENTER_IN_PARENT, 0);
    }

    private TextView add(int rule, int text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        if (text != 0) {
            view.setText(text);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onActionClick(this, v);
            }
        });
        addView(view, params);
        return view;
    }

    public void setTitle(int title) {
        titleView.setText(title);
    }

    public View getLeftAction() {
        return leftAction;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    public interface OnActionClickListener {
        void onActionClick(CToolbar toolbar, View action);
    }
}
