/*
 * EditText for one note paragraph. It keeps the paragraph's TextWatcher so it can detach it while
 * the framework restores saved text.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The editable field of a note paragraph. Text restored with the saved state is loaded without
 * telling the paragraph's watcher, like any other programmatic load.
 */
public class ContentEditText extends AppCompatEditText {

    public TextWatcher textWatcher;

    public ContentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (textWatcher != null) {
            // Restoring state sets the text, which would fire the watcher as if the user had
            // typed. Detaching the watcher first and reattaching it after keeps the restore
            // silent. A watcher given to setTextWatcher but never added is added at the end as
            // well.
            removeTextChangedListener(textWatcher);
        }
        super.onRestoreInstanceState(state);
        if (textWatcher != null) {
            addTextChangedListener(textWatcher);
        }
    }
}
