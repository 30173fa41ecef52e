/*
 * The builder collects the context, the click listener, which end of the window is being picked,
 * the title choice and both current times. build passes the builder to the constructor, which
 * reads those fields once. autoPunchCard picks the after-work title, otherwise the plain
 * auto-punch title is shown. Callers read the choice through getSelectedHourMin, for example from
 * the click listener.
 */
package com.elnoren.mobile.office.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * Picks the hour and minute of one end of an automatic punch window; both buttons (btnSubmit,
 * btnCancel) go to the submit listener, which tells them apart by id.
 */
public class TimeWheelDialog extends Dialog {

    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;

    /**
     * The chosen hourMin array must be non-null and hold hour then minute, or the setValue calls
     * fail.
     */
    public TimeWheelDialog(TimeWheelDialogBuilder builder) {
        super(builder.context);
        setContentView(R.layout.dialog_time_wheel);
        // Only the array for the end being edited seeds the wheels; the other one is not read
        // here.
        int[] hourMin = builder.selectingStart ? builder.startHourMin : builder.endHourMin;
        hourPicker = findViewById(R.id.hourPicker);
        minutePicker = findViewById(R.id.minutePicker);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(hourMin[0]);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(hourMin[1]);
        ((TextView) findViewById(R.id.titleTv)).setText(builder.autoPunchCard
                ? R.string.auto_punch_after_work : R.string.auto_punch_card);
        findViewById(R.id.btnSubmit).setOnClickListener(builder.submitListener);
        // Cancel shares the submit listener, so the listener has to check the view id. Nothing
        // here dismisses the dialog on either button.
        findViewById(R.id.btnCancel).setOnClickListener(builder.submitListener);
    }

    public int[] getSelectedHourMin() {
        // Returns a new [hour, minute] array on each call, read from the wheels at that moment.
        return new int[]{hourPicker.getValue(), minutePicker.getValue()};
    }

    /**
     * Each setter returns this so calls can chain. Fields that are never set keep their Java
     * defaults: false for the booleans and null for the arrays and the listener.
     */
    public static class TimeWheelDialogBuilder {

        public final Context context;
        public View.OnClickListener submitListener;
        /**
         * True makes the wheels start from startHourMin, false from endHourMin.
         */
        public boolean selectingStart;
        public boolean autoPunchCard;
        public int[] startHourMin;
        public int[] endHourMin;

        public TimeWheelDialogBuilder(Context context) {
            this.context = context;
        }

        public TimeWheelDialogBuilder setOnSubmitListener(View.OnClickListener listener) {
            this.submitListener = listener;
            return this;
        }

        public TimeWheelDialogBuilder setSelectingStart(boolean selectingStart) {
            this.selectingStart = selectingStart;
            return this;
        }

        public TimeWheelDialogBuilder setAutoPunchCard(boolean autoPunchCard) {
            this.autoPunchCard = autoPunchCard;
            return this;
        }

        public TimeWheelDialogBuilder setStartHourMin(int[] startHourMin) {
            this.startHourMin = startHourMin;
            return this;
        }

        public TimeWheelDialogBuilder setEndHourMin(int[] endHourMin) {
            this.endHourMin = endHourMin;
            return this;
        }

        public TimeWheelDialog build() {
            return new TimeWheelDialog(this);
        }
    }
}
