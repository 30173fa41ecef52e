/*
 * Builds its three children in code as a horizontal row. The row is a left action, a title that
 * takes the remaining width, and a right action that stays GONE until a screen shows it. Both
 * actions report clicks through one listener, which tells them apart by the view it receives;
 * compare that view with getLeftAction or getRightAction. With no listener set, every click is
 * ignored, including back.
 */
package com.elnoren.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatTextView;

import com.elnoren.mobile.R;

/**
 * A title bar: a back action on the left, the title, and an action on the right that shows when
 * a screen sets it up.
 */
public class CToolbar extends LinearLayout {

    public interface OnActionClickListener {
        void onActionClick(CToolbar toolbar, View action);
    }

    private final ActionView leftAction;
    private final AppCompatTextView titleView;
    private final ActionView rightAction;
    private OnActionClickListener listener;

    public CToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        leftAction = new ActionView(context);
        leftAction.setText(R.string.toolbar_back);
        titleView = new AppCompatTextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF333333);
        rightAction = new ActionView(context);
        rightAction.setVisibility(GONE);
        addView(leftAction, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 makes the title fill whatever space the two actions leave, so it
        // stays between them however long it is.
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(rightAction, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        leftAction.setOnClickListener(this::onAction);
        rightAction.setOnClickListener(this::onAction);
    }

    private void onAction(View action) {
        if (listener != null) {
            listener.onActionClick(this, action);
        }
    }

    public ActionView getLeftAction() {
        return leftAction;
    }

    public ActionView getRightAction() {
        return rightAction;
    }

    public AppCompatTextView getTitleView() {
        return titleView;
    }

    /**
     * Takes only a resource id. Text strings go through getTitleView.
     */
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }
}
