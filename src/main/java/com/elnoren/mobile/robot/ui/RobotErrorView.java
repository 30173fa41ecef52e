/*
 * Error panel: a click anywhere on it reports onErrorRetry to the listener. Its message is three
 * string resources joined into one text, with the middle part in blue and the outer parts in grey.
 */
package com.elnoren.mobile.robot.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

import listener.RobotListener;

public class RobotErrorView extends RelativeLayout{

    public RobotListener listener;

    public RobotErrorView(Context context) {
        this(context,null);
    }

    public RobotErrorView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RobotErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews(){
        View view = View.inflate(getContext(),R.layout.view_robot_error,this);
        // View.inflate with a root returns that root, so this listener covers the whole error
        // view, not only the message text.
        view.setOnClickListener(v -> {
            if (listener != null){
                listener.onErrorRetry();
            }
        });
        TextView textView = findViewById(R.id.error);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String click = getResources().getString(R.string.robot_click);
        int clickLen = click.length();
        String screen = getResources().getString(R.string.robot_screen);
        int screenLen = screen.length();
        String reload = getResources().getString(R.string.robot_reload);
        int reloadLen = reload.length();

        // The span offsets follow the append order. With lengths 2, 2 and 4, the spans cover
        // [0,2), [2,4) and [4,8), so reordering the appends without changing the offsets would
        // color the wrong text.
        sb.append(click).append(screen).append(reload);
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of a span takes its color and
        // text inserted at its end doesn't.
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_cccccc)),
                0,clickLen,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.elnoren_blue)),
                clickLen,clickLen + screenLen,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_cccccc)),
                clickLen + screenLen,clickLen + screenLen + reloadLen,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(sb);
    }

    public void setOnRobotListener(RobotListener robotListener){
        this.listener = robotListener;
    }
}
