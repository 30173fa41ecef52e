/*
 * Shows each StatisticsFilterBean as a CheckedTextView, checked when getSelect() is 1, and reports
 * taps by position to one listener. The adapter never changes a selection itself, so a check mark
 * moves only after the listener updates the bean and notifies. getSelectedItems collects the
 * selected beans in list order.
 */
package com.elnoren.mobile.office.attendance.statistics;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.StatisticsFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily statistics categories, each checked while it is selected; a tap reports its position.
 */
public class DailyStatisticsFiltersAdapter extends RecyclerView.Adapter<DailyStatisticsFiltersAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference and not copied; the caller's edits show up after a
     * notify call.
     */
    public final List<StatisticsFilterBean> items;
    /**
     * May be null, in which case taps do nothing.
     */
    public OnItemClickListener listener;

    public DailyStatisticsFiltersAdapter(List<StatisticsFilterBean> items) {
        this.items = items;
    }

    public StatisticsFilterBean getItem(int position) {
        return items.get(position);
    }

    public List<StatisticsFilterBean> getSelectedItems() {
        List<StatisticsFilterBean> selected = new ArrayList<>();
        for (StatisticsFilterBean item : items) {
            // Only the value 1 counts as selected; any other value is unselected. Example: select
            // values 1, 0, 1 give the first and third beans, in that order. An empty items list
            // gives an empty new list.
            if (item.getSelect() == 1) {
                selected.add(item);
            }
        }
        return selected;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of item_daily_statistics_filter must be a CheckedTextView, or this cast throws
        // ClassCastException.
        return new ViewHolder((CheckedTextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_daily_statistics_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StatisticsFilterBean item = items.get(position);
        holder.textView.setText(item.getNameRes());
        holder.textView.setChecked(item.getSelect() == 1);
        holder.textView.setOnClickListener(v -> {
            if (listener != null) {
                // Read at tap time rather than captured at bind, so a row that has moved since
                // binding reports its current position. RecyclerView gives NO_POSITION (-1) for a
                // row being removed, and the listener receives that value as is.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final CheckedTextView textView;

        public ViewHolder(@NonNull CheckedTextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
