/*
 * Builds a compact, centred text view that shows one letter in 11sp blue text. It keeps that
 * letter in a field so getLetter can return it, and the constructor applies all the styling once.
 */
package com.elnoren.study.contacts.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.elnoren.android.util.DisplayUtil;

/**
 * 显示单个字母的文本控件
 */
public class LetterRadio extends AppCompatTextView {
    public String letter;

    public LetterRadio(Context context, String letter) {
        super(context);
        this.letter = letter;
        initView();
    }

    public final void initView() {
        this.setGravity(Gravity.CENTER);
        // Padding is 6dp left and right and 4dp top and bottom, each converted to whole pixels by
        // truncation.
        this.setPadding((int) DisplayUtil.dpToPx(getContext(), 6),
                (int) DisplayUtil.dpToPx(getContext(), 4),
                (int) DisplayUtil.dpToPx(getContext(), 6),
                (int) DisplayUtil.dpToPx(getContext(), 4));
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        this.setText(letter);
        this.setTextColor(0xFF0099FF);
    }

    public String getLetter() {
        return letter;
    }
}
