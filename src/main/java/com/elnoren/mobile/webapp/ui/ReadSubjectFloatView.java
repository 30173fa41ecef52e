/*
 * Round logo shown as a window in the system overlay layer, pinned to the middle of the screen's
 * right edge. It starts GONE. attach adds it to the WindowManager, show and hide switch its
 * visibility, and remove takes it off again. The attached flag records whether the window manager
 * holds the view, so isShowing is false and remove does nothing before attach or after a remove.
 */
package com.elnoren.mobile.webapp.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import common.ImageLoader;

/**
 * The reading-subject bubble: a logo floating over other apps at the screen's right edge.
 */
public class ReadSubjectFloatView extends AppCompatImageView {

    private final WindowManager windowManager;
    private boolean attached;

    public ReadSubjectFloatView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setVisibility(GONE);
    }

    /**
     * Adds the bubble, hidden, to the window manager's overlay layer.
     */
    public void attach() {
        // 56 dp in pixels; at density 2.0 the bubble is 112 px square.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // Adding a TYPE_APPLICATION_OVERLAY window needs the draw-over-other-apps permission.
        windowManager.addView(this, params);
        attached = true;
    }

    public void setLogo(String url) {
        ImageLoader.displayImage(getContext(), url, this, 0);
    }

    public void setOnClickListener(FloatClickListener listener) {
        // Adapts the listener to View.OnClickListener and ignores the clicked view; a null
        // listener would only fail when the bubble is tapped.
        setOnClickListener(v -> listener.onClick());
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return attached && getVisibility() == VISIBLE;
    }

    public void remove() {
        // removeView on a view the window manager does not hold throws, so a second remove, or one
        // before attach, is skipped.
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }

    public interface FloatClickListener {
        void onClick();
    }
}
