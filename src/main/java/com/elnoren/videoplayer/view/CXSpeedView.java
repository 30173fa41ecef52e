/*
 * Shows a vertical list of speed labels read from a string array resource, one TextView per entry
 * with "X" added. Each tap parses its entry as a float and hands a new SpeedItem to the listener.
 * Highlighting is separate and done by position through setSelectedPosition.
 */
package com.elnoren.videoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.videoplayer.R;
import com.elnoren.videoplayer.model.SpeedItem;

/**
 * The list of play speeds (array video_speed_float); the selected one is highlighted and a tap
 * picks one.
 */
public class CXSpeedView extends LinearLayout {

    private final String[] speeds;
    private OnSpeedSelectListener listener;

    public CXSpeedView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        speeds = getResources().getStringArray(R.array.video_speed_float);
        // Every entry must parse as a float, or a tap on it throws NumberFormatException; "1.5"
        // shows as "1.5X" and yields speed 1.5f.
        for (String speed : speeds) {
            TextView item = new TextView(context);
            item.setText(speed + "X");
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 16, 0, 16);
            item.setOnClickListener(v -> {
                // The listener is read when the tap happens, so it may be set after construction;
                // with none set, a tap does nothing.
                if (listener != null) {
                    listener.onSpeedSelected(new SpeedItem(Float.parseFloat(speed)));
                }
            });
            addView(item);
        }
    }

    public void setOnSpeedSelectListener(OnSpeedSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Position indexes the rows in array order; a value outside the range, such as -1, leaves
     * every row white.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? 0xFF0099FF : Color.WHITE);
        }
    }

    public interface OnSpeedSelectListener {
        void onSpeedSelected(SpeedItem speedItem);
    }
}
