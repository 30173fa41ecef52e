/*
 * Shows a 24-hour time picker at the bottom of the screen, reports the chosen hour and minute
 * through HappenTimeOkListener and then closes. The two-argument constructors use the plain layout
 * with no title. The flag constructor uses a second layout whose title shows the start text for
 * flag 1 and the end text for any other nonzero flag. Views are inflated in the constructor, so
 * setTime works right after construction or show.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.elnoren.mobile.R;

public class ScheduleTimePickerDialog extends Dialog implements View.OnClickListener {
    public Context context;

    public TextView backView;
    public TextView okView;

    public TimePicker timePicker;

    public HappenTimeOkListener happenTimeOkListener;

    public long selectedTime;
    public TextView titleView;

    public interface HappenTimeOkListener {
        void onTimeOk(int hour, int minute);
    }

    public ScheduleTimePickerDialog(@NonNull Context context) {
        this(context, R.style.schedule_calendar_happen_time_dialog_style);
    }

    public ScheduleTimePickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;

        View contentView = getLayoutInflater().inflate(R.layout.dialog_schedule_happen_time_picker, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);

        initViews(contentView, 0);
    }

    public void setHappenTimeOkListener(HappenTimeOkListener happenTimeOkListener) {
        this.happenTimeOkListener = happenTimeOkListener;
    }

    /**
     * With flag 0 this differs from the plain constructor only in its layout and sets no title.
     */
    public ScheduleTimePickerDialog(@NonNull Context context, @StyleRes int themeResId, int flag) {
        super(context, themeResId);
        this.context = context;

        View contentView = getLayoutInflater().inflate(R.layout.dialog_schedule_happen_time_picker_check, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);

        initViews(contentView, flag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();
    }


    /**
     * Moves the picker to the given hour (0 to 23 in the 24-hour view) and minute.
     */
    public void setTime(int hours, int mins) {
        timePicker.setCurrentHour(hours);
        timePicker.setCurrentMinute(mins);
    }

    /**
     * Back closes without reporting. OK needs happenTimeOkListener to be set, because it is called
     * without a null check.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_happen_time_back) {
            dismiss();
        } else if (id == R.id.happen_time_ok) {
            happenTimeOkListener.onTimeOk(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            dismiss();
        }
    }


    /**
     * Anchors the dialog to the bottom at full width and the height of its content, closing on an
     * outside touch.
     */
    public void setupWindow() {
        final Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);

        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        setCanceledOnTouchOutside(true);
    }

    public void initViews(View contentView, int flag) {

        // Only the flag layout has the title view, so it is looked up only for a nonzero flag.
        if (flag != 0) {
            titleView = contentView.findViewById(R.id.tvtoptimetext);
            if (flag == 1) {
                titleView.setText(getContext().getString(R.string.start_week_date_time));
            } else {
                titleView.setText(getContext().getString(R.string.end_week_date_time));
            }
        }

        backView = contentView.findViewById(R.id.dialog_happen_time_back);

        timePicker = contentView.findViewById(R.id.schedule_happen_time_picker);
        okView = contentView.findViewById(R.id.happen_time_ok);

        timePicker.setIs24HourView(true);
        backView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }
}
