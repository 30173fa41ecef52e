/*
 * Lists late arrivals or early departures, one row per LateEarlyEntity, showing the punch time,
 * the scheduled time and how far off it was. The lateEntry flag, fixed at construction, picks
 * every string: the on-duty or off-duty schedule label and the late or early duration wording.
 * onBindViewHolder reads the entity at the row position, and bindEntity fills the holder's three
 * text views.
 */
package com.elnoren.mobile.office.attendance.statistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.LateEarlyEntity;
import com.elnoren.mobile.office.utils.DateUtils;

import java.util.List;

import app.media.CollectionUtils;

public class MonthlyUserLateEarlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference. getItemCount and onBindViewHolder treat null or
     * empty as zero rows.
     */
    public final List<LateEarlyEntity> entities;
    public final boolean lateEntry;

    public MonthlyUserLateEarlyAdapter(List<LateEarlyEntity> entities, boolean lateEntry) {
        this.entities = entities;
        this.lateEntry = lateEntry;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_monthly_user_late_early, parent, false);
        // Every row uses the same layout and holder; viewType is not consulted.
        return new ItemViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder2) {
            ItemViewHolder2 itemViewHolder = (ItemViewHolder2) holder;
            // Guards against a null list, matching getItemCount.
            if (!CollectionUtils.isEmpty(entities)) {
                LateEarlyEntity entity = entities.get(position);
                bindEntity(itemViewHolder, entity);
            }
        }
    }

    public final void bindEntity(ItemViewHolder2 holder, LateEarlyEntity entity) {
        Context context = holder.rootView.getContext();
        // Reset to visible first because holders are recycled; a row hidden for a zero duration
        // would otherwise stay hidden when reused for a row that has one.
        holder.durationView.setVisibility(View.VISIBLE);

        int scheduleFormatId = lateEntry ? R.string.on_schedule_time : R.string.off_schedule_time;

        holder.punchTimeView.setText(context.getResources().getString(R.string.punch_time, DateUtils.formatTime(entity.getChecked())));
        holder.scheduleTimeView.setText(context.getResources().getString(scheduleFormatId, DateUtils.formatTime(entity.getSchedule())));

        // Picks the wording from which parts are positive. For example, 1 h 20 min uses the
        // hour-and-minute string, 2 h 0 min the hour-only string, 0 h 45 min the minute-only
        // string, and 0 h 0 min hides the view. Negative values take the same branches as zero.
        if (entity.getHours() > 0 && entity.getMinutes() > 0) {
            int hourAndMinuteId = lateEntry ? R.string.late_hourmin : R.string.early_hourmin;
            holder.durationView.setText(context.getResources().getString(hourAndMinuteId, entity.getHours(), entity.getMinutes()));
        } else if (entity.getHours() > 0) {
            int hourId = lateEntry ? R.string.late_hour : R.string.early_hour;
            holder.durationView.setText(context.getResources().getString(hourId, entity.getHours()));
        } else if (entity.getMinutes() > 0) {
            int minuteId = lateEntry ? R.string.late_min : R.string.early_min;
            holder.durationView.setText(context.getResources().getString(minuteId, entity.getMinutes()));
        } else {
            holder.durationView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(entities) ? 0 : entities.size();
    }

    /**
     * Holds the three text views so bindEntity can set them without looking them up; rootView
     * supplies the Context for resources.
     */
    public static class ItemViewHolder2 extends RecyclerView.ViewHolder {

        public final View rootView;

        public final TextView punchTimeView;
        public final TextView scheduleTimeView;
        public final TextView durationView;

        public ItemViewHolder2(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;

            punchTimeView = itemView.findViewById(R.id.punchTimeTv);
            scheduleTimeView = itemView.findViewById(R.id.scheduleTimeTv);
            durationView = itemView.findViewById(R.id.durationTv);
        }
    }
}
