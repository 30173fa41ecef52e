/*
 * An EditText subclass that only forwards the three standard view constructors to
 * AppCompatEditText, so subclasses can be built in code, from layouts, or with a default style.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The group's text box. Only the part that its subclasses use is in this build.
 */
public class AtToInBlueEditText extends AppCompatEditText {

    public AtToInBlueEditText(Context context) {
        super(context);
    }

    public AtToInBlueEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtToInBlueEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
