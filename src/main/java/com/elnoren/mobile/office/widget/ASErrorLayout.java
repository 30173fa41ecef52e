/*
 * A vertical, centred layout built in code, with an icon above a message, each set by resource id.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * The empty or error state of a statistics list: an icon over a message.
 */
public class ASErrorLayout extends LinearLayout {

    public final ImageView iconView;
    public final TextView messageView;

    /**
     * The children are created here rather than inflated, so XML attributes apply only to this
     * container.
     */
    public ASErrorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        messageView = new TextView(context);
        addView(iconView);
        addView(messageView);
    }

    /**
     * Both setters return this, so calls chain, as in setIcon(a).setMessage(b).
     */
    public ASErrorLayout setIcon(int resId) {
        iconView.setImageResource(resId);
        return this;
    }

    public ASErrorLayout setMessage(int resId) {
        messageView.setText(resId);
        return this;
    }
}
