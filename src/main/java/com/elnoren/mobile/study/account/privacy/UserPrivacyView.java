/*
 * Builds a horizontal row with a custom-drawn check box and a consent sentence. The sentence's two
 * tappable phrases, the policy and the agreement, are forwarded to an OnPrivacyClickListener. The
 * constructor chain runs initViews before initAgreementText, because the second writes into the
 * text view the first creates. Toggling the box makes the sentence be announced for accessibility,
 * while the text view itself is hidden from accessibility services. Callers read consent through
 * isChecked.
 */
package com.elnoren.mobile.study.account.privacy;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnoren.android.util.DisplayUtil;
import com.elnoren.mobile.R;

/**
 * 隐私相关自定义view
 */
public class UserPrivacyView extends LinearLayout {
    public CheckBox checkBox;//选择框
    public TextView agreementText;//协议和政策文本

    public UserPrivacyView(Context context) {
        this(context, null);
    }

    public UserPrivacyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserPrivacyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Order matters: initAgreementText calls setText on agreementText, which stays null until
        // initViews has created it.
        initViews();
        initAgreementText();
    }

    public final void initViews() {
        //添加checkBox
        checkBox = new CheckBox(getContext());
        checkBox.setBackgroundColor(Color.parseColor("#00000000"));
        // The default button drawable is removed and the icon is placed as a left compound
        // drawable, so the padding set below surrounds the custom icon.
        checkBox.setButtonDrawable(null);
        checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_permission, 0, 0, 0);
        checkBox.setFocusable(false);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The text view is marked not important for accessibility in initAgreementText, so
                // this announcement after each toggle is how its text gets read out.
                agreementText.announceForAccessibility(agreementText.getText());
            }
        });
        // 6dp is converted to pixels through DisplayUtil and applied to all four sides.
        int checkBoxPadding = (int) DisplayUtil.dp2px(getContext(), 6);
        checkBox.setPadding(checkBoxPadding, checkBoxPadding, checkBoxPadding, checkBoxPadding);
        addView(checkBox, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //添加textView
        agreementText = new TextView(getContext());
        agreementText.setTextColor(Color.parseColor("#999999"));
        agreementText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // A transparent highlight keeps a tapped link span from showing a colored background.
        agreementText.setHighlightColor(Color.parseColor("#00000000"));
        addView(agreementText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public final void initAgreementText() {
        // Order of pieces: tip text, clickable policy, joining text, clickable agreement; only the
        // two spans react to taps.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(getContext().getString(R.string.login_agree_tip));
        stringBuilder.append(makeClickableSpan(getContext().getString(R.string.login_agree_policy)));
        stringBuilder.append(getContext().getString(R.string.login_agree_and));
        stringBuilder.append(makeClickableSpan(getContext().getString(R.string.login_agree_agreement)));
        agreementText.setText(new SpannableString(stringBuilder));
        // LinkMovementMethod dispatches taps to ClickableSpan.onClick; without it the spans would
        // not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        //禁止无障碍功能读取整个view
        agreementText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Covers the whole text with one span. Which listener method fires is decided at tap time by
     * comparing text with the policy and agreement strings; text matching neither does nothing,
     * and a null listener ignores the tap.
     */
    public final SpannableString makeClickableSpan(final String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //点击隐私政策或用户协议
                if (getContext().getString(R.string.login_agree_policy).equals(text)) {
                    if (privacyListener != null) {
                        privacyListener.onPolicyClick();
                    }

                } else if (getContext().getString(R.string.login_agree_agreement).equals(text)) {
                    if (privacyListener != null) {
                        privacyListener.onAgreementClick();
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overrides the default link style with a fixed color and no underline.
                ds.setColor(Color.parseColor("#FF0099FF"));
                ds.setUnderlineText(false);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Measured width is 0 until the view has gone through a measure pass.
     */
    public int getCheckBoxWidth() {
        return checkBox.getMeasuredWidth();
    }

    /**
     * Stays null until setOnPrivacyClickListener is called; taps are ignored meanwhile.
     */
    public OnPrivacyClickListener privacyListener;

    public void setOnPrivacyClickListener(OnPrivacyClickListener listener) {
        privacyListener = listener;
    }

    /**
     * 点击相关监听器
     */
    public interface OnPrivacyClickListener {
        void onPolicyClick();

        void onAgreementClick();
    }

}
