/*
 * Binds MSAttendanceBean rows into item_monthly_statistics views and passes taps to one listener,
 * which DailyStatisticsFragment uses to open the not-punched users. The items list belongs to the
 * caller and is held by reference: the caller edits it, then calls a notify method, as bindRows
 * does. Each bind reads the name, user count and number from the item.
 */
package com.elnoren.mobile.office.attendance.statistics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.MSAttendanceBean;

import java.util.List;

/**
 * The monthly and daily statistics rows: name, user count and, where there is one, the number of times.
 */
public class MonthlyStatisticsAdapter extends RecyclerView.Adapter<MonthlyStatisticsAdapter.ViewHolder> {

    public final List<MSAttendanceBean> items;
    /**
     * May be null, in which case taps do nothing.
     */
    public OnItemClickListener listener;

    public MonthlyStatisticsAdapter(List<MSAttendanceBean> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_monthly_statistics, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MSAttendanceBean item = items.get(position);
        holder.nameText.setText(item.getName());
        // The user count is formatted into the ms_user_count string, so a count of 0 still shows a
        // line.
        holder.countText.setText(holder.itemView.getContext().getString(R.string.ms_user_count, item.getUserCount()));
        // A number of 0 or below hides the times line. The text and visibility are set on every
        // bind, so a recycled view never keeps an earlier row's number. Example: number 3 shows
        // the line formatted with 3; number 0 hides it.
        holder.numberText.setVisibility(item.getNumber() > 0 ? View.VISIBLE : View.GONE);
        holder.numberText.setText(holder.itemView.getContext().getString(R.string.ms_times_count, item.getNumber()));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Passes the position captured when this row was bound; a full
                // notifyDataSetChanged rebinds every row, which keeps that value current.
                listener.onItemClick(position);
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

        public final TextView nameText;
        public final TextView countText;
        public final TextView numberText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.nameTv);
            countText = itemView.findViewById(R.id.countTv);
            numberText = itemView.findViewById(R.id.numberTv);
        }
    }
}
