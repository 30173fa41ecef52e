/*
 * Shows an end-side clear icon only while clearing is enabled, the box is not in view mode and it
 * holds at least one character. Every text change, setClearEnabled and setViewMode recompute this
 * through updateClearIcon. onTouchEvent reads the icon back from the relative compound drawables,
 * so a release over it empties the text. That empty text fires the watcher again, which removes
 * the icon.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text box with a clear icon at its end while it holds text. In view mode it only shows its
 * text.
 */
public class AutoClearInputBox extends AppCompatEditText {

    public boolean clearEnabled = true;
    public boolean viewMode;

    public AutoClearInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only afterTextChanged does work, so the icon follows typing, pasting and setText alike.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    public void setClearEnabled(boolean clearEnabled) {
        this.clearEnabled = clearEnabled;
        updateClearIcon();
    }

    public void setViewMode(boolean viewMode) {
        this.viewMode = viewMode;
        // Hiding the cursor and dropping focusability stops a tap from starting an edit in view
        // mode.
        setCursorVisible(!viewMode);
        setFocusable(!viewMode);
        updateClearIcon();
    }

    public final void updateClearIcon() {
        Drawable clear = clearEnabled && !viewMode && length() > 0
                ? getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel) : null;
        // Passing null as the end drawable removes the icon, and onTouchEvent relies on that null
        // to skip the clear handling.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, clear, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the relative array is the end drawable that updateClearIcon set.
        Drawable clear = getCompoundDrawablesRelative()[2];
        // The hit zone is measured back from the view's width: with width 300, end padding 16 and
        // a 48-wide icon, a release at x 236 or more clears.
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - clear.getIntrinsicWidth()) {
            // Returning true consumes the release, so the base class does not also move the
            // cursor.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
