/*
 * Shows a full-screen reminder of how many minutes were studied, with stop and continue buttons.
 * onCreate wires both buttons to one listener. It then finishes at once if the reminder is
 * disabled or the configured duration is not positive; otherwise it renders that duration in
 * minutes. The back key is ignored, so the buttons are the only exits.
 */
package com.elnoren.mobile.study.app;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

import statusbar.StatusBarHelper;

import java.util.concurrent.TimeUnit;

import qg.AntiAddictionManager;

import com.elnoren.android.util.DisplayUtil;

/**
 * 防沉迷提醒界面
 */
public class AntiAddictionWarningActivity extends BaseActivity {
    public TextView tipsText;//用于显示学习时长
    public TextView stopButton;
    public TextView continueButton;

    @Override
    public int getBaseStatusBarColor() {
        return Color.TRANSPARENT;
    }

    /**
     * The empty override swallows the back key.
     */
    @Override
    public void onBackPressed() {
        //屏蔽
    }

    public final void showStudyDuration(long duration) {
        //计算显示分钟
        String minutes = " " + TimeUnit.MILLISECONDS.toMinutes(duration) + " ";
        SpannableString spannableString = new SpannableString(minutes);
        // Only the number gets the 18sp size and bold style; the text around it keeps the view's
        // own style.
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(this, 18)), 0, minutes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, minutes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("你已连续学习").append(spannableString).append("分钟，请注意用眼健康，适当休息，合理安排学习时间");
        tipsText.setText(stringBuilder);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_stop) {
                // Stop sends the whole task to the background before finishing; continue only
                // closes this screen.
                moveTaskToBack(true);
                finish();
            } else if (id == R.id.tv_continue) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // On API 23 and above the layout extends under the status bar, which pairs with the
            // transparent status bar color returned above.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        StatusBarHelper.with(this).setLightStatusBar(false);
        setContentView(R.layout.activity_anti_addiction_warning);
        tipsText = findViewById(R.id.tv_tips);
        stopButton = findViewById(R.id.tv_stop);
        continueButton = findViewById(R.id.tv_continue);
        stopButton.setOnClickListener(clickListener);
        continueButton.setOnClickListener(clickListener);
        //判断防沉迷提醒设置的状态，否则退出
        if (!AntiAddictionManager.getInstance().isEnabled(this)) {
            finish();
            return;
        }
        // The minutes shown come from the configured target duration, not from a measured study
        // time.
        long targetDuration = AntiAddictionManager.getInstance().getDuration(this);
        if (targetDuration > 0) {
            //设置显示的学习时长
            showStudyDuration(targetDuration);
        } else {
            finish();
        }
    }
}
