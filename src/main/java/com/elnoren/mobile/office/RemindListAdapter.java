/*
 * Lists reminders with their time, title, repeat description and an on/off switch, binding each
 * row from a shared RemindInfo list. Switch toggles and row taps are forwarded with the row
 * position to an OnRemindActionListener. Toggles go through a lambda that captures the bound
 * position, and taps go through one shared listener that reads the position from the view tag.
 */
package com.elnoren.mobile.office;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.RemindInfo;
import com.elnoren.mobile.office.utils.DateUtils;
import com.elnoren.mobile.office.utils.RepeatUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

import app.media.CollectionUtils;

/**
 * 提醒列表Adapter
 */
public class RemindListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<RemindInfo> remindInfos;
    public OnRemindActionListener listener;

    public RemindListAdapter(List<RemindInfo> remindInfos) {
        this.remindInfos = remindInfos;
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        return CollectionUtils.isEmpty(remindInfos) ? 0 : remindInfos.size();
    }

    public void setListener(OnRemindActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RemindViewHolder remindViewHolder = (RemindViewHolder) holder;
        if (!CollectionUtils.isEmpty(remindInfos)) {
            RemindInfo remindInfo = remindInfos.get(position);
            remindViewHolder.timeText.setText(DateUtils.formatTime(remindInfo.getRemindTime()));
            remindViewHolder.typeText.setText(remindInfo.getTitle());
            remindViewHolder.repeatText.setText(RepeatUtils.getRepeatText(remindViewHolder.itemView.getContext(), remindInfo.getRepeat()));
            // The switch is set from the data with the no-event setter before the new listener is
            // attached. This keeps the listener left from the holder's previous row from firing
            // with that row's position while the state is restored.
            remindViewHolder.switchButton.setCheckedNoEvent(remindInfo.getOpen() == 1);
            // Replaces the previous listener on each bind. The captured position stays fixed until
            // the row is bound again.
            remindViewHolder.switchButton.setOnCheckedChangeListener((view, isChecked) -> notifySwitchChanged(position, view, isChecked));
            remindViewHolder.itemView.setTag(position);
            remindViewHolder.itemView.setOnClickListener(itemClickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RemindViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remind_info_list, parent, false));
    }

    private void notifySwitchChanged(int position, CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onOpenChanged(position, isChecked);
        }
    }

    /**
     * Reads the position stored as the view tag during binding. Taps made before a listener is set
     * are dropped.
     */
    public final View.OnClickListener itemClickListener = v -> {
        int position = (int) v.getTag();
        if (listener != null) {
            listener.onItemClick(position);
        }
    };

    // ViewHolder
    public static class RemindViewHolder extends RecyclerView.ViewHolder {
        public final TextView timeText;
        public final TextView repeatText;
        public final SwitchButton switchButton;
        public final TextView typeText;
        public final View itemView;

        public RemindViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.timeText = itemView.findViewById(R.id.timeTv);
            this.repeatText = itemView.findViewById(R.id.repeatTv);
            this.switchButton = itemView.findViewById(R.id.switchBtn);
            this.typeText = itemView.findViewById(R.id.typeTv);
        }
    }

    // Click Listener
    public interface OnRemindActionListener {
        void onItemClick(int position);

        /**
         * The second argument carries the switch's new checked state.
         */
        void onOpenChanged(int position, boolean isVisible);
    }

}
