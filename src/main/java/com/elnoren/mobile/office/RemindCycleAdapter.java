/*
 * Shows the selectable repeat days from a shared WeekBean list, marking a row's selector as
 * selected when its select flag is 1. Every row shares one click listener that reads the position
 * back from the view tag and forwards it to the OnCycleClickListener. That listener is looked up
 * at click time, so it can be set after binding.
 */
package com.elnoren.mobile.office;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.WeekBean;

import java.util.List;

import app.media.CollectionUtils;

/**
 * 提醒周期Adapter
 */
public class RemindCycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<WeekBean> weekBeans;
    public OnCycleClickListener listener;

    public RemindCycleAdapter(List<WeekBean> weekBeans) {
        this.weekBeans = weekBeans;
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows, so binding is never requested for a position
        // in it.
        return CollectionUtils.isEmpty(weekBeans) ? 0 : weekBeans.size();
    }

    public void setListener(OnCycleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CycleViewHolder cycleViewHolder = (CycleViewHolder) holder;
        if (!CollectionUtils.isEmpty(weekBeans)) {
            WeekBean bean = weekBeans.get(position);
            cycleViewHolder.cycleText.setText(bean.getName());
            cycleViewHolder.selectorIcon.setSelected(bean.getSelect() == 1);
            // The tag is the only place the shared click listener finds the position, so it is set
            // on every bind. The cast in itemClickListener needs an Integer tag here.
            cycleViewHolder.itemView.setTag(position);
            cycleViewHolder.itemView.setOnClickListener(itemClickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CycleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi_remind_cycle, parent, false));
    }

    /**
     * Created once per adapter and reused by every row. A tap with no listener set does nothing.
     */
    public final View.OnClickListener itemClickListener = v -> {
        int position = (int) v.getTag();
        if (listener != null) {
            listener.onCycleSelected(position);
        }
    };

    // ViewHolder
    public static class CycleViewHolder extends RecyclerView.ViewHolder {
        public final TextView cycleText;
        public final ImageView selectorIcon;
        public final View itemView;

        public CycleViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.cycleText = itemView.findViewById(R.id.cycleTv);
            this.selectorIcon = itemView.findViewById(R.id.selectorIv);
        }
    }

    // Click Listener
    public interface OnCycleClickListener {
        void onCycleSelected(int position);
    }

}
