/*
 * Lets the user turn automatic punching on or off and pick its start and end times, and saves each
 * change to AttendanceSettings straight away. The flag set by setAutoPunchCard picks which switch
 * and which pair of stored keys are used. setHasAttendanceRules picks one of two storage forms.
 * With rules, times come from PunchTimeOptions lists and are saved as the chosen option string by
 * list position. Without rules, a TimeWheelDialog returns an hour and minute that are saved as an
 * "hour,minute" string. Both flags should be set before refreshAtWorkState or
 * refreshOutOfWorkState read the stored values back into the switch and the two time rows. Tapping
 * a time row records selectingStart, and the picker callbacks read that flag to decide whether the
 * start or the end value is saved.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.utils.AttendanceSettings;
import com.elnoren.mobile.office.utils.PunchTimeOptions;
import com.elnoren.pickerview.TextPickerView;
import com.elnoren.pickerview.TimePickerView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.StringUtils2;

/***
 * 打卡时间设置模块
 */
public class PunchTimeSettingLayout extends LinearLayout implements View.OnClickListener, TimePickerView.OnTimeSelectListener {

    public TextView tipsTextView;
    public TextView autoPunchTextView;
    public TextView startTimeTextView;
    public TextView endTimeTextView;

    public SwitchButton switchButton;
    public LinearLayout timeSettingLayout;
    public RelativeLayout startTimeLayout;
    public RelativeLayout endTimeLayout;

    /**
     * True selects the out-of-work switch and the "auto" keys; false selects the at-work switch
     * and the "manual" keys (see saveAutoPunchSwitch and saveTimeSelection).
     */
    public boolean isAutoPunchCard;
    /**
     * Positions in the option lists, used only in the rules mode. They are also given to the
     * picker as its first selection, and to the save methods when saveTimesIfValid writes
     * defaults.
     */
    public int startPosition;
    public int endPosition;
    /**
     * Hour at index 0 and minute at index 1, used in the mode without rules. setAutoPunchCard,
     * parseTime and onDialogSubmit replace these arrays whole rather than editing them in place.
     */
    public int[] startHourMin = new int[]{6, 0};
    public int[] endHourMin = new int[]{18, 0};
    /**
     * Set by onTimeFieldClicked before a picker opens and read by both picker callbacks, so it
     * decides which field a result is saved to.
     */
    public boolean selectingStart;
    /**
     * getTimeTextList clears and refills this same instance every time a picker is opened.
     */
    public final List<String> timeTextList = new ArrayList<>();
    /**
     * Kept in a field so onDialogSubmit can dismiss the dialog and read the chosen hour and minute
     * from it.
     */
    public TimeWheelDialog timeWheelDialog;
    /**
     * Every load and save method uses this flag to choose between the option-list mode and the
     * free hour-and-minute mode.
     */
    public boolean hasAttendanceRules;

    public PunchTimeSettingLayout(Context context) {
        this(context, null);
    }

    public PunchTimeSettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PunchTimeSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views must be found before bindListeners attaches listeners to them.
        initViews();
        bindListeners();
    }

    public final void initViews() {
        inflate(getContext(), R.layout.view_punch_time_settings, this);
        setOrientation(VERTICAL);
        tipsTextView = findViewById(R.id.tipsTv);
        autoPunchTextView = findViewById(R.id.autoPunchTextTv);
        startTimeTextView = findViewById(R.id.startTimeTv);
        endTimeTextView = findViewById(R.id.endTimeTv);

        switchButton = findViewById(R.id.switchBtn);
        timeSettingLayout = findViewById(R.id.timeSettingLayout);
        startTimeLayout = findViewById(R.id.timeStartLayout);
        endTimeLayout = findViewById(R.id.timeEndLayout);
    }

    public final void bindListeners() {
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        switchButton.setOnCheckedChangeListener(this::onSwitchChanged);
    }

    /**
     * Saves the switch first, then writes default times if none are stored yet, and shows the time
     * rows only while the switch is on.
     */
    private void onSwitchChanged(CompoundButton switchButton, boolean isChecked) {
        saveAutoPunchSwitch(isChecked);
        saveTimesIfValid(isChecked);
        timeSettingLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }


    /**
     * 设置当前是否有考勤组
     *
     * @param hasAttendanceRules true有考勤组、false没有考勤组
     * @return 自身
     */
    public PunchTimeSettingLayout setHasAttendanceRules(boolean hasAttendanceRules) {
        this.hasAttendanceRules = hasAttendanceRules;
        return this;
    }

    /**
     * 设置当前是上班打卡还是下班打卡
     *
     * @param autoPunchCard true下班打卡，false上班打卡
     * @return 自身
     */
    public PunchTimeSettingLayout setAutoPunchCard(boolean autoPunchCard) {
        isAutoPunchCard = autoPunchCard;
        // Resets both pairs to this mode's defaults: 6:00 to 18:00 when true, 18:00 to 23:59 when
        // false. Calling it after refreshTimeViews therefore overwrites any pairs already parsed
        // from storage.
        if (isAutoPunchCard) {
            startHourMin = new int[]{6, 0};
            endHourMin = new int[]{18, 0};
        } else {
            startHourMin = new int[]{18, 0};
            endHourMin = new int[]{23, 59};
        }
        return this;
    }

    /**
     * 重新获取当前选项
     */
    public void refreshAtWorkState() {
        tipsTextView.setText(getContext().getResources().getString(R.string.auto_punch_at_work_tips));
        autoPunchTextView.setText(getContext().getResources().getString(R.string.auto_punch_card));
        // Reads the at-work setting twice, once for the switch and once for whether the time rows
        // are visible; refreshTimeViews then fills in the two time texts.
        switchButton.setChecked(AttendanceSettings.isAtWorkAutoPunch(getContext()));
        timeSettingLayout.setVisibility(AttendanceSettings.isAtWorkAutoPunch(getContext()) ? View.VISIBLE : View.GONE);
        refreshTimeViews();
    }

    /**
     * 重新获取当前选项
     */
    public void refreshOutOfWorkState() {
        tipsTextView.setText(getContext().getResources().getString(R.string.auto_punch_out_of_work_tips));
        autoPunchTextView.setText(getContext().getResources().getString(R.string.auto_punch_after_work));
        // Same steps as refreshAtWorkState, but with the out-of-work tips, label and switch value.
        switchButton.setChecked(AttendanceSettings.isOutOfWorkAutoPunch(getContext()));
        timeSettingLayout.setVisibility(AttendanceSettings.isOutOfWorkAutoPunch(getContext()) ? View.VISIBLE : View.GONE);
        refreshTimeViews();
    }

    /**
     * 切换开关按钮后，如果时间选择为空，需要填充默认值
     *
     * @param isChecked 是否选中
     */
    public final void saveTimesIfValid(boolean isChecked) {
        boolean contains;
        // A mode counts as already set if either its start string or its end string is non-empty.
        // Defaults are written only when both are empty.
        if (hasAttendanceRules) {
            if (isAutoPunchCard) {
                contains = !StringUtils2.isEmpty(AttendanceSettings.getRuleAutoStart(getContext())) || !StringUtils2.isEmpty(AttendanceSettings.getRuleAutoEnd(getContext()));
            } else {
                contains = !StringUtils2.isEmpty(AttendanceSettings.getRuleManualStart(getContext())) || !StringUtils2.isEmpty(AttendanceSettings.getRuleManualEnd(getContext()));
            }
        } else {
            if (isAutoPunchCard) {
                contains = !StringUtils2.isEmpty(AttendanceSettings.getAutoStart(getContext())) || !StringUtils2.isEmpty(AttendanceSettings.getAutoEnd(getContext()));
            } else {
                contains = !StringUtils2.isEmpty(AttendanceSettings.getManualStart(getContext())) || !StringUtils2.isEmpty(AttendanceSettings.getManualEnd(getContext()));
            }
        }
        // Defaults come from the current fields, end pair and position first, then start. In rules
        // mode after refreshTimeViews found nothing stored, the positions are 0 and the last
        // index, so the first start option and the last end option are saved.
        if (isChecked && !contains) {
            saveTimeValue(endHourMin, endPosition);
            saveTimeSelection(startHourMin, startPosition);
        }
    }


    /**
     * Callback of the option picker. It stores the chosen position, shows the picked text unless
     * it is empty, and saves by position; in rules mode the save methods ignore the pair argument.
     */
    private void onTimeSelected(String text, int position) {
        if (selectingStart) {
            startPosition = position;
            setTextIfNotEmpty(startTimeTextView, text);
            saveTimeSelection(startHourMin, position);
        } else {
            endPosition = position;
            setTextIfNotEmpty(endTimeTextView, text);
            saveTimeValue(endHourMin, position);
        }
    }

    /**
     * Any button closes the dialog, but only btnSubmit saves. Position 0 is passed because the
     * save methods use the position only in rules mode, and this dialog is opened only when there
     * are no rules.
     */
    private void onDialogSubmit(View view) {
        timeWheelDialog.dismiss();
        if (view.getId() == R.id.btnSubmit) {
            int[] timeHourMin = timeWheelDialog.getSelectedHourMin();
            if (selectingStart) {
                startHourMin = timeHourMin;
                saveTimeSelection(timeHourMin, 0);
                setTimeText(startTimeTextView, timeHourMin);
            } else {
                endHourMin = timeHourMin;
                saveTimeValue(timeHourMin, 0);
                setTimeText(endTimeTextView, timeHourMin);
            }
        }
    }

    /**
     * Parses a stored "hour,minute" string into the start or end pair and shows it. For example,
     * "9,5" becomes {9, 5} and is shown as 9:05. A null, empty or comma-free string keeps the
     * current pair and shows that instead. Both parts must be integers, or Integer.parseInt throws
     * NumberFormatException.
     */
    public final void parseTime(String time, boolean startTime) {
        String[] split = null;
        if (!StringUtils2.isEmpty(time) && time.contains(",")) {
            split = time.split(",");
        }
        if (startTime) {
            if (split == null) {
                setTimeText(startTimeTextView, startHourMin);
            } else {
                startHourMin = new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1])};
                setTimeText(startTimeTextView, startHourMin);
            }
        } else {
            if (split == null) {
                setTimeText(endTimeTextView, endHourMin);
            } else {
                endHourMin = new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1])};
                setTimeText(endTimeTextView, endHourMin);
            }
        }
    }

    /**
     * 重新获取时间选项并显示，但是不会改变已经保存的选项。
     */
    public final void refreshTimeViews() {
        if (hasAttendanceRules) {
            // When nothing usable is stored, rules mode falls back to the first start option and
            // the last end option.
            startPosition = 0;
            if (isAutoPunchCard) {
                String ruleAutoStart = AttendanceSettings.getRuleAutoStart(getContext());
                String ruleAutoEnd = AttendanceSettings.getRuleAutoEnd(getContext());
                endPosition = PunchTimeOptions.getRuleAutoEndOptions(getContext()).size() - 1;
                // A value containing a comma is an "hour,minute" string from the other mode and is
                // skipped here. A plain value is looked up in the option list to find its
                // position.
                if (!StringUtils2.isEmpty(ruleAutoStart) && !ruleAutoStart.contains(",")) {
                    startPosition = PunchTimeOptions.findIndex(ruleAutoStart, PunchTimeOptions.getRuleAutoStartOptions(getContext()));
                }
                if (!StringUtils2.isEmpty(ruleAutoEnd) && !ruleAutoEnd.contains(",")) {
                    endPosition = PunchTimeOptions.findIndex(ruleAutoEnd, PunchTimeOptions.getRuleAutoEndOptions(getContext()));
                }
                // Labels are read from the label lists at the same positions, and an empty label
                // leaves the previous text in place.
                setTextIfNotEmpty(startTimeTextView, PunchTimeOptions.getLabel(startPosition, PunchTimeOptions.getAutoStartLabels(getContext())));
                setTextIfNotEmpty(endTimeTextView, PunchTimeOptions.getLabel(endPosition, PunchTimeOptions.getAutoEndLabels(getContext())));
            } else {
                endPosition = PunchTimeOptions.getRuleManualEndOptions(getContext()).size() - 1;
                String manualStart = AttendanceSettings.getRuleManualStart(getContext());
                String manualEnd = AttendanceSettings.getRuleManualEnd(getContext());
                if (!StringUtils2.isEmpty(manualStart) && !manualStart.contains(",")) {
                    startPosition = PunchTimeOptions.findIndex(manualStart, PunchTimeOptions.getRuleManualStartOptions(getContext()));
                }
                if (!StringUtils2.isEmpty(manualEnd) && !manualEnd.contains(",")) {
                    endPosition = PunchTimeOptions.findIndex(manualEnd, PunchTimeOptions.getRuleManualEndOptions(getContext()));
                }
                setTextIfNotEmpty(startTimeTextView, PunchTimeOptions.getLabel(startPosition, PunchTimeOptions.getManualStartLabels(getContext())));
                setTextIfNotEmpty(endTimeTextView, PunchTimeOptions.getLabel(endPosition, PunchTimeOptions.getManualEndLabels(getContext())));
            }
        } else {
            String autoStart = AttendanceSettings.getAutoStart(getContext());
            String autoEnd = AttendanceSettings.getAutoEnd(getContext());
            // Without rules, the manual strings replace the auto ones when isAutoPunchCard is
            // false.
            if (!isAutoPunchCard) {
                autoStart = AttendanceSettings.getManualStart(getContext());
                autoEnd = AttendanceSettings.getManualEnd(getContext());
            }
            parseTime(autoStart, true);
            parseTime(autoEnd, false);
        }
    }

    /**
     * Only the minute is padded: {6, 5} shows as 6:05 and {18, 30} as 18:30.
     */
    public final void setTimeText(TextView textView, int[] timeHourMin) {
        if (timeHourMin[1] < 10) {
            textView.setText(timeHourMin[0] + ":0" + timeHourMin[1]);
        } else {
            textView.setText(timeHourMin[0] + ":" + timeHourMin[1]);
        }
    }

    public final void setTextIfNotEmpty(TextView textView, String text) {
        if (!StringUtils2.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * True stores the out-of-work switch; false stores the at-work switch.
     */
    public final void saveAutoPunchSwitch(boolean isChecked) {
        if (isAutoPunchCard) {
            AttendanceSettings.setOutOfWorkAutoPunch(getContext(), isChecked);
        } else {
            AttendanceSettings.setAtWorkAutoPunch(getContext(), isChecked);
        }
    }

    /**
     * Saves the start value. In rules mode this is the option string at position, which must be a
     * valid index of that list. Otherwise it is the pair as "hour,minute", so {6, 0} becomes
     * "6,0". After each save, the default settings are made to exist.
     */
    public final void saveTimeSelection(int[] timeHourMin, int position) {
        if (hasAttendanceRules) {
            if (isAutoPunchCard) {
                AttendanceSettings.setRuleAutoStart(getContext(), PunchTimeOptions.getRuleAutoStartOptions(getContext()).get(position));
            } else {
                AttendanceSettings.setRuleManualStart(getContext(), PunchTimeOptions.getRuleManualStartOptions(getContext()).get(position));
            }
        } else {
            if (isAutoPunchCard) {
                AttendanceSettings.setAutoStart(getContext(), timeHourMin[0] + "," + timeHourMin[1]);
            } else {
                AttendanceSettings.setManualStart(getContext(), timeHourMin[0] + "," + timeHourMin[1]);
            }
        }
        checkPunchSettings();
    }

    /**
     * Counterpart of saveTimeSelection for the end value, with the same position rule and string
     * format.
     */
    public final void saveTimeValue(int[] timeHourMin, int position) {
        if (hasAttendanceRules) {
            if (isAutoPunchCard) {
                AttendanceSettings.setRuleAutoEnd(getContext(), PunchTimeOptions.getRuleAutoEndOptions(getContext()).get(position));
            } else {
                AttendanceSettings.setRuleManualEnd(getContext(), PunchTimeOptions.getRuleManualEndOptions(getContext()).get(position));
            }

        } else {
            if (isAutoPunchCard) {
                AttendanceSettings.setAutoEnd(getContext(), timeHourMin[0] + "," + timeHourMin[1]);
            } else {
                AttendanceSettings.setManualEnd(getContext(), timeHourMin[0] + "," + timeHourMin[1]);
            }
        }
        checkPunchSettings();
    }

    public final void checkPunchSettings() {
        // Writes the default settings only when AttendanceSettings reports that none exist yet.
        if (!AttendanceSettings.hasDefaultSettings(getContext())) {
            AttendanceSettings.initDefaultSettings(getContext());
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the two rows by identity; any other view does nothing.
        if (v == endTimeLayout) {
            onTimeFieldClicked(false);
        } else if (v == startTimeLayout) {
            onTimeFieldClicked(true);
        }
    }

    public final void onTimeFieldClicked(boolean selectingStart) {
        this.selectingStart = selectingStart;
        // Rules mode opens the option-list picker; the mode without rules opens the
        // hour-and-minute wheel.
        if (hasAttendanceRules) {
            showTimePicker();
        } else {
            showTimeDialog();
        }
    }

    /**
     * Required by TimePickerView.OnTimeSelectListener; selection is handled through onTimeSelected and onDialogSubmit
     * instead.
     */
    @Override
    public void onTimeSelect(Date date, View v) {
        // 选中时间回调
    }

    public final void showTimePicker() {
        // Opens on the saved position of the field being edited, and is not cyclic, so the list
        // stops at both ends. Gravity 17 is the value of Gravity.CENTER.
        new TextPickerView.Builder(getContext(), this::onTimeSelected)
                .setCyclic(false)
                .setSelectedPosition(selectingStart ? startPosition : endPosition)
                .setLineSpacingMultiplier(2f)
                .setCenterLabel(false)
                .setDialog(false)
                .setSubmitColor(getResources().getColor(R.color.elnoren_blue))
                .setCancelColor(getResources().getColor(R.color.elnoren_blue))
                .setGravity(17)
                .setItems(getTimeTextList())
                .build()
                .show();
    }

    public final void showTimeDialog() {
        // Passes both pairs and which field is being edited, so the dialog can start from the
        // current start and end.
        timeWheelDialog = new TimeWheelDialog.TimeWheelDialogBuilder(getContext())
                .setOnSubmitListener(this::onDialogSubmit)
                .setSelectingStart(selectingStart)
                .setAutoPunchCard(isAutoPunchCard)
                .setEndHourMin(endHourMin)
                .setStartHourMin(startHourMin)
                .build();
        timeWheelDialog.show();
    }

    private List<String> getTimeTextList() {
        // Cleared first so repeated opens don't add duplicate labels. The mode picks the auto or
        // manual labels, then selectingStart picks the start or end list.
        timeTextList.clear();
        if (isAutoPunchCard) {
            timeTextList.addAll(selectingStart
                    ? PunchTimeOptions.getAutoStartLabels(getContext())
                    : PunchTimeOptions.getAutoEndLabels(getContext()));
        } else {
            timeTextList.addAll(selectingStart
                    ? PunchTimeOptions.getManualStartLabels(getContext())
                    : PunchTimeOptions.getManualEndLabels(getContext()));
        }
        return timeTextList;
    }
}
