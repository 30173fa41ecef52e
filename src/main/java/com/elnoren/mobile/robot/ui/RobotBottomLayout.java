/*
 * Hosts three bars at the bottom of the robot screen, only one of which is shown at a time: an
 * operation bar, a speech bar and a feedback container. Clicks from the child bars are translated
 * into calls on the single RobotListener set on this layout, so callers listen here and not on
 * each bar. The show methods choose the visible bar and also make the whole layout visible, which
 * undoes hide. Two inner controllers give narrow access to the feedback container and to the
 * speech bar's volume display.
 */
package com.elnoren.mobile.robot.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;

import listener.RobotListener;
import listener.RobotListenerAdapter;

/**
 * 机器人底部操作区(操作条、语音识别条、反馈条)
 */
public class RobotBottomLayout extends RelativeLayout{

    public RobotOperationBar operationBar;
    public RobotSpeechBar speechBar;
    public LinearLayout feedbackBar;

    public RobotListener listener;

    /**
     * An inner-class instance created with the layout. Its methods read speechBar only when
     * called, so they work once construction has finished.
     */
    public final VolumeController volumeController = new VolumeController();

    public final FeedbackController feedbackController = new FeedbackController();

    public RobotBottomLayout(Context context) {
        this(context,null);
    }

    public RobotBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors end here, so inflation and listener wiring happen on every
     * creation path, including inflation from XML.
     */
    public RobotBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public FeedbackController getFeedbackController(){
        return feedbackController;
    }

    public void hide(){
        setVisibility(View.GONE);
    }

    public final void initViews(){
        // Inflated with this as the root, so the children are added directly to this layout and
        // the findViewById calls below can reach them.
        View.inflate(getContext(), R.layout.view_robot_bottom_layout,this);
        operationBar = findViewById(R.id.operation_bar);
        speechBar = findViewById(R.id.speech_bar);
        feedbackBar = findViewById(R.id.feedback_bar);

        // Must come after the lookups above, because it dereferences operationBar and speechBar.
        initListeners();
    }

    public final void initListeners(){
        operationBar.setOnRobotListener(new RobotListenerAdapter(){
            @Override
            public void onSpeechClick() {
                super.onSpeechClick();
                // listener is set after construction and may still be null when a click arrives,
                // in which case the click is dropped.
                if (listener != null){
                    listener.onSpeechRequested();
                }
            }

            @Override
            public void onKeyboardClick() {
                super.onKeyboardClick();
                if (listener != null){
                    listener.onKeyboardClick();
                }
            }

            @Override
            public void onCameraClick() {
                super.onCameraClick();
                if (listener != null){
                    listener.onCameraClick();
                }
            }
        });
        // The speech bar's button reports the same onSpeechClick as the operation bar's, but here
        // it is forwarded as a stop request. Which bar is showing decides whether a speech tap
        // starts or stops recognition.
        speechBar.setOnRobotListener(new RobotListenerAdapter(){
            @Override
            public void onSpeechClick() {
                super.onSpeechClick();
                if (listener != null){
                    listener.onSpeechStopRequested();
                }
            }
        });
    }

    public void showFeedbackBar(){
        setBarVisibility(GONE,GONE,VISIBLE);
    }

    public void showOperationBar(){
        setBarVisibility(VISIBLE,GONE,GONE);
    }

    public void showSpeechBar(){
        setBarVisibility(GONE,VISIBLE,GONE);
    }

    public VolumeController getVolumeController(){
        return volumeController;
    }

    public final void setBarVisibility(int barVisibility,
                                  int speechBarVisibility,
                                  int feedBackVisibility){
        operationBar.setVisibility(barVisibility);
        speechBar.setVisibility(speechBarVisibility);
        feedbackBar.setVisibility(feedBackVisibility);
        // Showing any bar also makes the layout itself visible, so a layout hidden with hide()
        // reappears.
        setVisibility(View.VISIBLE);
    }

    public void setOnRobotListener(RobotListener robotListener){
        this.listener = robotListener;
    }

    public final class FeedbackController{
        /**
         * Added views pile up in the feedback bar until clearFeedbackViews removes all of them.
         */
        public void addFeedbackView(View view){
            feedbackBar.addView(view);
        }

        public void clearFeedbackViews(){
            feedbackBar.removeAllViews();
        }
    }

    public final class VolumeController{
        /**
         * Forwards the raw value to the speech bar's left wave view. Any range set through
         * setLeftVolumeRange is handled there, not here.
         */
        public void setLeftVolume2(int volume){
            speechBar.setLeftVolume(volume);
        }

        public void setRightVolume2(int volume){
            speechBar.setRightVolume(volume);
        }

        public void setLeftVolumeRange(int min, int max){
            speechBar.setLeftVolumeRange(min,max);
        }

        public void setRightVolumeRange(int min,int max){
            speechBar.setRightVolumeRange(min,max);
        }
    }
}
