/*
 * Offers two ways to show a toast. The static makeText helpers wrap Toast.makeText with
 * LENGTH_SHORT and return the toast unshown. An instance built by with() owns a Toast and a custom
 * view and is used as setView, then setText, then show. setText looks up android.R.id.message
 * inside the current view, so any view given to setView must contain a TextView with that id.
 */
package com.elnoren.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts; with(context) builds one with a view of its own, whose android.R.id.message
 * shows the text.
 */
public class ToastUtils {
    public final Toast toast;

    public View view;

    public ToastUtils(Context context) {
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        // The default view is a bare TextView carrying the message id, so setText works without a
        // custom view.
        setView(message);
    }

    public static ToastUtils with(Context context) {
        return new ToastUtils(context);
    }

    public ToastUtils setView(View view) {
        this.view = view;
        toast.setView(view);
        return this;
    }

    public ToastUtils setText(CharSequence text) {
        ((TextView) view.findViewById(android.R.id.message)).setText(text);
        return this;
    }

    public ToastUtils setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public void show() {
        toast.show();
    }

    public static Toast makeText(Context context, int resId) {
        return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast make(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeTextFromRes(Context context, int resId) {
        return makeText(context, resId);
    }
}
