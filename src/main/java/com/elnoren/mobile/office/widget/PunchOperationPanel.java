/*
 * Punch-card button panel. It shows the time every second, the punch label, a start/end switch, a
 * face-check icon and a rotating auto-punch indicator. A Timer task formats the time on a
 * background thread and posts it to PunchHandler, which sets timerView and ends auto-punching
 * after AUTO_PUNCH_LIMIT ticks. resetPanel and disablePunch show a gray, unclickable state.
 * enableWifiPunch and enableYellowPunch show blue or yellow and do nothing once punched is true.
 * These methods read punched, currentPunchName, isStartPunch, the start and end names and
 * facePunchMode, so those setters go first. Auto-punching is the static flag
 * AttendanceUtils.autoPunching.
 */
package com.elnoren.mobile.office.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.PunchNameBean;
import com.elnoren.mobile.office.utils.AttendanceUtils;
import com.elnoren.mobile.office.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.media.CollectionUtils;
import common.TextFormatUtils;

import util.ValueUtils;

/**
 * 打卡操作栏
 */
public class PunchOperationPanel extends RelativeLayout implements View.OnClickListener {

    //自动打卡次数
    public int autoPunchTimes = 1;
    //自动打卡次数限制
    public static final int AUTO_PUNCH_LIMIT = 10;

    //当前的打卡名称
    public String currentPunchName;
    //上下班名称
    public String startName, endName;
    //当前第二个打卡状态是上班还是下班
    public boolean isStartPunch;
    //是否打卡
    public boolean punched;
    //是否wifi打卡
    public boolean wifiPunch;
    //0-没有人脸识别1-有人脸识别
    public int facePunchMode;
    //1 上班打卡，2 下班打卡，默认0
    public int dutyType;

    /**
     * The punch button. This class sets no click listener on it, only its background, clickable
     * and enabled state.
     */
    public LinearLayout punchLayout;
    public TextView punchCardView;
    public TextView mobilePunchFlagView;
    /**
     * The rotating auto-punch indicator. Its visibility also gates the tick counting in the timer
     * task.
     */
    public ImageView autoPunchProgress;
    public ImageView facePunchView;
    public TextView timerView;
    //上下班切换
    public TextView switchView;

    //定时刷新时间
    public Timer timer;
    /**
     * Created in initView; every timer tick is delivered through it.
     */
    public PunchHandler handler;

    //旋转动画
    public ObjectAnimator rotateAnimator;

    /**
     * Only the first entry's start and end names are used.
     */
    public List<PunchNameBean> punchNameList;

    public PunchOperationPanel(Context context) {
        this(context, null);
    }

    public PunchOperationPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PunchOperationPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructed the panel. It holds the panel weakly, so queued messages do not keep the panel
     * reachable.
     */
    public static class PunchHandler extends Handler {
        private final WeakReference<PunchOperationPanel> weakReference;

        public PunchHandler(PunchOperationPanel operationPanel) {
            weakReference = new WeakReference<>(operationPanel);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PunchOperationPanel operationPanel = weakReference.get();
            if (operationPanel != null) {
                operationPanel.timerView.setText((String) msg.obj);
                // Auto-punch timeout: once the tick count reaches AUTO_PUNCH_LIMIT while
                // auto-punching and the spinner shows, the count resets and the flag is cleared.
                // refreshState then shows the normal label and hides the spinner. Starting from
                // the initial count of 1 this takes 9 ticks, about 9 seconds; after a reset to 0
                // it takes 10.
                if (operationPanel.autoPunchTimes >= AUTO_PUNCH_LIMIT && AttendanceUtils.autoPunching && operationPanel.autoPunchProgress.getVisibility() == VISIBLE) {
                    operationPanel.autoPunchTimes = 0;
                    AttendanceUtils.autoPunching = false;
                    operationPanel.refreshState();
                }
            }
        }
    }

    /**
     * A task that was scheduled once cannot be scheduled again, so startTimer replaces this
     * initial task with a fresh one.
     */
    public TimerTask timerTask  = newTimerTask();

    private TimerTask newTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Counts one tick per second only while auto-punching is on and the spinner is
                // visible. These reads happen on the Timer thread.
                if (AttendanceUtils.autoPunching && autoPunchProgress.getVisibility() == VISIBLE) {
                    autoPunchTimes++;
                }
                String formatTime = DateUtils.formatTime(System.currentTimeMillis());
                // The message is built on the Timer thread and handled on the handler's thread,
                // where timerView is updated.
                Message message = handler.obtainMessage();
                message.obj = formatTime;
                message.sendToTarget();
            }
        };
    }

    public void startTimer() {
        // Cancels any running timer and task first, so repeated calls leave a single ticking
        // schedule. A fresh TimerTask is needed because java.util.Timer rejects a task that was
        // already scheduled or cancelled.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = newTimerTask();
        // Uses a daemon timer thread, with the first tick immediately and then one every 1000 ms.
        timer = new Timer(true);
        timer.schedule(timerTask, 0, 1000);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // Removing queued messages stops a late tick from overwriting timerView after the timer
        // stops; the spinner is hidden as well.
        handler.removeCallbacksAndMessages(null);
        hideAutoPunchProgress();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_punch_operation_panel, this);
        punchLayout = findViewById(R.id.punchLayout);
        punchCardView = findViewById(R.id.punchCardTv);
        mobilePunchFlagView = findViewById(R.id.mobilePunchFlagTv);
        autoPunchProgress = findViewById(R.id.autoPunchingProgressBar);
        facePunchView = findViewById(R.id.facePunchIv);
        timerView = findViewById(R.id.timerTv);
        switchView = findViewById(R.id.switchPunchCardTv);
        // The handler must exist before any timer starts, since each tick posts through it.
        handler = new PunchHandler(this);
        switchView.setOnClickListener(this);
        //默认状态为灰色切不可点击
        resetPanel();
    }

    public LinearLayout getPunchLayout() {
        return punchLayout;
    }

    public void setPunchClick(boolean enable) {
        // Only clickability changes; background and enabled state stay as the last state call left
        // them.
        punchLayout.setClickable(enable);
    }

    public String getStartName() {
        return startName;
    }

    public String getEndName() {
        return endName;
    }

    public String getStartPunchName() {
        // Both names fill the same punch_name template, with the start or the end name.
        return String.format(getResources().getString(R.string.punch_name), startName);
    }

    public String getEndPunchName() {
        return String.format(getResources().getString(R.string.punch_name), endName);
    }

    public String getPunchName() {
        return currentPunchName;
    }

    public int getDuty() {
        return dutyType;
    }

    public void setSwitchPunchCardVisible(int visibility) {
        switchView.setVisibility(visibility);
    }

    /**
     * 当前的打卡状态是否是上班
     */
    public PunchOperationPanel setStartPunch(boolean startPunch) {
        isStartPunch = startPunch;
        return this;
    }

    public PunchOperationPanel setFacePunch(int faceCheck) {
        facePunchMode = faceCheck;
        return this;
    }

    public PunchOperationPanel setDuty(int duty) {
        dutyType = duty;
        return this;
    }

    public PunchOperationPanel setPunched(boolean punched) {
        this.punched = punched;
        return this;
    }

    public PunchOperationPanel setWifiPunch(boolean wifiPunch) {
        this.wifiPunch = wifiPunch;
        return this;
    }

    public PunchOperationPanel setPunchLayoutVisible(int visibleState) {
        punchLayout.setVisibility(visibleState);
        return this;
    }

    public void setPunchNameList(List<PunchNameBean> punchNames) {
        this.punchNameList = punchNames;
        // A null or empty list keeps the previous start and end names.
        if (!CollectionUtils.isEmpty(punchNameList)) {
            startName = punchNameList.get(0).getStartName();
            endName = punchNameList.get(0).getEndName();
        }
    }

    /**
     * 切换上下班状态
     */
    public void switchPunchCard() {
        // The label shows the side selected by isStartPunch and the switch offers the other side.
        // dutyType becomes 1 for start or 2 for end.
        punchCardView.setText(TextFormatUtils.format(isStartPunch ? String.format(getResources().getString(R.string.punch_name), startName) :
                String.format(getResources().getString(R.string.punch_name), endName)));
        updateSwitchText();
        dutyType = isStartPunch ? 1 : 2;
    }

    public PunchOperationPanel updateSwitchText() {
        // The switch text names the opposite side: the end name while on start, the start name
        // while on end.
        switchView.setText(isStartPunch ? String.format(getResources().getString(R.string.switch_punch_name), endName) : String.format(getResources().getString(R.string.switch_punch_name), startName));
        return this;
    }

    public PunchOperationPanel setPunchName(String punchName) {
        currentPunchName = punchName;
        return this;
    }

    public void resetPanel() {
        // Gray, unclickable state. The label goes by priority: the already-punched text, then
        // currentPunchName, then the start or end name chosen by isStartPunch.
        updateFacePunchVisibility();
        punchLayout.setBackgroundResource(R.drawable.wifi_punch_enabled_icon);
        switchView.setBackgroundResource(R.drawable.wifi_punch_card_switch_icon_gray);
        punchLayout.setClickable(false);
        punchLayout.setEnabled(false);
        switchView.setClickable(false);
        switchView.setEnabled(false);
        //隐藏自动打卡进度动画
        autoPunchProgress.setVisibility(GONE);
        mobilePunchFlagView.setVisibility(GONE);
        if (punched) {
            punchCardView.setText(TextFormatUtils.format(getResources().getString(R.string.today_have_punched)));
        } else if (!ValueUtils.isEmpty(currentPunchName)) {
            punchCardView.setText(TextFormatUtils.format(String.format(getResources().getString(R.string.punch_name), currentPunchName)));
        } else {
            punchCardView.setText(TextFormatUtils.format(isStartPunch ? String.format(getResources().getString(R.string.punch_name), startName) :
                    String.format(getResources().getString(R.string.punch_name), endName)));
        }
    }

    /**
     * 开启蓝色点击
     */
    public void enableWifiPunch() {
        // Once punched is true, the panel keeps whatever state it already had.
        if (punched) {
            return;
        }
        updateFacePunchVisibility();
        punchLayout.setBackgroundResource(R.drawable.wifi_punch_icon);
        switchView.setBackgroundResource(R.drawable.wifi_punch_card_switch_icon_blue);
        punchLayout.setClickable(true);
        switchView.setClickable(true);
        punchLayout.setEnabled(true);
        switchView.setEnabled(true);
        mobilePunchFlagView.setVisibility(GONE);
        // Non-wifi punching shows the mobile-punch flag in blue; wifi punching keeps the flag
        // hidden.
        if (!wifiPunch) {
            mobilePunchFlagView.setVisibility(VISIBLE);
            mobilePunchFlagView.setTextColor(getResources().getColor(R.color.elnoren_blue));
        }
        // refreshState then sets the label and starts or hides the auto-punch spinner.
        refreshState();
    }

    /**
     * 不可点
     */
    public PunchOperationPanel disablePunch() {
        // Same gray state as resetPanel, except that the fallback label always uses startName
        // regardless of isStartPunch, and it returns this for chaining.
        updateFacePunchVisibility();
        punchLayout.setBackgroundResource(R.drawable.wifi_punch_enabled_icon);
        switchView.setBackgroundResource(R.drawable.wifi_punch_card_switch_icon_gray);
        punchLayout.setClickable(false);
        switchView.setClickable(false);
        punchLayout.setEnabled(false);
        switchView.setEnabled(false);
        //隐藏自动打卡进度动画
        autoPunchProgress.setVisibility(GONE);
        mobilePunchFlagView.setVisibility(GONE);
        if (punched) {
            punchCardView.setText(TextFormatUtils.format(getResources().getString(R.string.today_have_punched)));
        } else if (!ValueUtils.isEmpty(currentPunchName)) {
            punchCardView.setText(TextFormatUtils.format(String.format(getResources().getString(R.string.punch_name), currentPunchName)));
        } else {
            punchCardView.setText(TextFormatUtils.format(String.format(getResources().getString(R.string.punch_name), startName)));
        }
        return this;
    }

    /**
     * 开启黄色点击
     */
    public void enableYellowPunch() {
        if (punched) {
            return;
        }
        updateFacePunchVisibility();
        punchLayout.setBackgroundResource(R.drawable.wifi_punch_icon_yellow);
        switchView.setBackgroundResource(R.drawable.wifi_punch_card_switch_icon_yellow);
        punchLayout.setClickable(true);
        switchView.setClickable(true);
        punchLayout.setEnabled(true);
        switchView.setEnabled(true);
        mobilePunchFlagView.setVisibility(GONE);
        // Same as enableWifiPunch but with yellow backgrounds; the mobile-punch flag uses a fixed
        // color instead of blue.
        if (!wifiPunch) {
            mobilePunchFlagView.setVisibility(VISIBLE);
            mobilePunchFlagView.setTextColor(Color.parseColor("#fe8b83"));
        }
        refreshState();
    }

    /**
     * 更新人脸识别显示状态
     */
    public void updateFacePunchVisibility() {
        // facePunchMode 1 shows the face-check icon; any other value hides it.
        facePunchView.setVisibility(facePunchMode == 1 ? VISIBLE : GONE);
    }

    /**
     * 开启自动打卡动画
     */
    public final void startAutoPunchAnimation() {
        // Cancels any previous animator, so only one spins the view.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        autoPunchProgress.setVisibility(VISIBLE);
        // One full turn every 500 ms, repeating forever (-1 is the infinite repeat count), at
        // linear speed so the spin does not ease at each turn.
        rotateAnimator = ObjectAnimator.ofFloat(autoPunchProgress,
                "rotation", 0f, 360f).setDuration(500);
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    /**
     * 隐藏自动打卡动画
     */
    public final void hideAutoPunchProgress() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
        // Cleared even when not running, so the next start builds a new animator.
        rotateAnimator = null;
        autoPunchProgress.setVisibility(GONE);
    }

    /**
     * 更新显示上下班打卡状态
     */
    public void refreshState() {
        if (!punched) {
            // Auto-punching shows the auto label and spinner. The text size shrinks to 14 on pads
            // and 13 on small screens, and is otherwise left unchanged.
            if (AttendanceUtils.autoPunching) {
                punchCardView.setText(getResources().getString(R.string.auto_punching));
                if (AttendanceUtils.isPad(getContext())) {
                    punchCardView.setTextSize(14);
                } else if(AttendanceUtils.isSmallScreen(getContext())){
                    punchCardView.setTextSize(13);
                }
                startAutoPunchAnimation();
            } else {
                // The normal label uses size 15 with the face icon and 17 without, and any spinner
                // is hidden.
                punchCardView.setTextSize(facePunchMode == 1 ? 15 : 17);
                if (!ValueUtils.isEmpty(currentPunchName)) {
                    punchCardView.setText(TextFormatUtils.format(String.format(getResources().getString(R.string.punch_name), currentPunchName)));
                } else {
                    punchCardView.setText(TextFormatUtils.format(isStartPunch ? String.format(getResources().getString(R.string.punch_name), startName) :
                            String.format(getResources().getString(R.string.punch_name), endName)));
                }
                hideAutoPunchProgress();
            }
        } else {
            // When already punched, the panel returns to the gray state with the punched label.
            resetPanel();
        }
    }


    @Override
    public void onClick(View view) {
        if (view == switchView) {
            // Toggles the side, then relabels. The switch only receives clicks after an enable
            // call has made it clickable.
            isStartPunch = !isStartPunch;
            switchPunchCard();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
