/*
 * An EditText that masks its text as a password from construction and returns its contents as a
 * String that is never null.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The input of a verification password.
 */
public class VerifyPwdInputView extends AppCompatEditText {

    public VerifyPwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public String getInputText() {
        // getText can return null here, and that case yields an empty string.
        return getText() == null ? "" : getText().toString();
    }
}
