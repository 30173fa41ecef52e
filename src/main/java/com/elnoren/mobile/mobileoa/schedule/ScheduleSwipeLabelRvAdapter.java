/*
 * Binds labels to rows of one layout, showing each name and a check mark. The checked state comes
 * from a label id and a label name that the caller sets before binding; changing them takes effect
 * only on the next bind.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;

import java.util.List;

import util.StringUtils2;

/**
 * Rows of the label list; the checked label is marked. The "none" row (cid 0) has view type 0
 * and no swipe menu.
 */
public class ScheduleSwipeLabelRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<ScheduleLabelInfo> labels;
    /**
     * Defaults to 0, which no inserted label's sid takes, since SQLite row ids start at 1.
     */
    private int checkedLabelId;
    private String checkedLabelName;

    public ScheduleSwipeLabelRvAdapter(Context context, List<ScheduleLabelInfo> labels) {
        this.context = context;
        this.labels = labels;
    }

    public void setCheckedLabelId(int checkedLabelId) {
        this.checkedLabelId = checkedLabelId;
    }

    public void setCheckedLabelName(String checkedLabelName) {
        this.checkedLabelName = checkedLabelName;
    }

    @Override
    public int getItemViewType(int position) {
        // Labels read from the store have cid equal to their sid, so only a label built from a
        // name alone, such as the "none" entry, gets type 0.
        return labels.get(position).getCid() == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types get the same layout; the type only tells them apart to RecyclerView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_schedule_label, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScheduleLabelInfo label = labels.get(position);
        ((TextView) holder.itemView.findViewById(R.id.label_name)).setText(label.getLabelname());
        // The "none" row is checked when no name is checked. Another row is checked when its name
        // equals the checked name or its sid equals the checked id, so with id 0 and name "Work"
        // only the row named Work is marked.
        boolean checked = label.getCid() == 0 ? StringUtils2.isEmpty(checkedLabelName)
                : StringUtils2.isEqual(label.getLabelname(), checkedLabelName) || label.getSid() == checkedLabelId;
        holder.itemView.findViewById(R.id.label_checked).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }
}
