/*
 * Horizontal bar whose first child is a title TextView with weight 1, so the title takes whatever
 * width the views added later leave over. addCustomView appends each view after the title, to its
 * right, in call order.
 */
package com.elnoren.mobile.webapp.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A web page's toolbar: its title, then the page's own views.
 */
public class WebToolbar extends LinearLayout {

    public final TextView titleView;

    public WebToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        // Width 0 with weight 1 makes the title fill the remaining space.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void addCustomView(View view, LayoutParams layoutParams) {
        addView(view, layoutParams);
    }
}
