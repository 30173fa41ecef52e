/*
 * A row of keyboard, speech and camera buttons that all use this view as their click handler.
 * onClick maps the clicked view's id to the matching RobotListener callback.
 */
package com.elnoren.mobile.robot.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;

import listener.RobotListener;

/**
 * 语音、键盘、拍照操作条
 */
public class RobotOperationBar extends RelativeLayout implements View.OnClickListener{

    public RobotListener listener;

    public RobotOperationBar(Context context) {
        this(context, null);
    }

    public RobotOperationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RobotOperationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews(){
        // Inflated into this view, so the three buttons can be found directly below.
        View.inflate(getContext(), R.layout.view_robot_operation_bar,this);
        ImageView keyboard = findViewById(R.id.keyboard);
        ImageView speech = findViewById(R.id.speech);
        ImageView camera = findViewById(R.id.camera);
        keyboard.setOnClickListener(this);
        speech.setOnClickListener(this);
        camera.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is ignored.
        if (null == listener){
            return;
        }
        // Clicks from views with any other id fall through without a callback.
        int id = v.getId();
        if (id == R.id.keyboard){
            listener.onKeyboardClick();
        }else if (id == R.id.speech){
            listener.onSpeechClick();
        }else if (id == R.id.camera){
            listener.onCameraClick();
        }
    }

    public void setOnRobotListener(RobotListener robotListener){
        this.listener = robotListener;
    }
}
