package com.elnoren.pickerview;

import android.view.View;

import java.util.Date;

/**
 * The wheel time picker. Only its selection callback is in this build.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }
}
