/*
 * Speech recognition bar with one speech button and two wave views. The button reports
 * onSpeechClick to the listener, and volume ranges and values set from outside go straight to the
 * left or right wave view.
 */
package com.elnoren.mobile.robot.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.robot.ui.widget.RobotSpeechWaveView;

import listener.RobotListener;

/**
 * 语音识别
 */
public class RobotSpeechBar extends RelativeLayout{
    public RobotListener listener;

    public RobotSpeechWaveView leftWaveView;
    public RobotSpeechWaveView rightWaveView;

    public RobotSpeechBar(Context context) {
        this(context, null);
    }

    public RobotSpeechBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RobotSpeechBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews(){
        View.inflate(getContext(), R.layout.view_robot_speech,this);
        // Reports only a click and keeps no recording state, so the listener decides what the tap
        // means.
        findViewById(R.id.speech).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no listener set is dropped.
                if (listener != null){
                    listener.onSpeechClick();
                }
            }
        });
        leftWaveView = findViewById(R.id.left_view);
        rightWaveView = findViewById(R.id.right_view);
    }

    /**
     * The range is stored by RobotSpeechWaveView, and nothing in this class clamps later values to
     * it.
     */
    public void setLeftVolumeRange(int min, int  max){
        leftWaveView.setRange(min,max);
    }

    public void setRightVolumeRange(int min, int max){
        rightWaveView.setRange(min,max);
    }

    /**
     * Each call replaces the wave view's current value, so the caller must feed values repeatedly
     * to animate the volume.
     */
    public void setLeftVolume(int volume){
        leftWaveView.setValue(volume);
    }

    public void setRightVolume(int volume){
        rightWaveView.setValue(volume);
    }

    public void setOnRobotListener(RobotListener robotListener){
        this.listener = robotListener;
    }


}
