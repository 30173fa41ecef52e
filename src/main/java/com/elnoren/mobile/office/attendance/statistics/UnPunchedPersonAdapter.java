/*
 * Lists users who have not punched one slot, showing each user's name next to one slot line built
 * from duty and punchName. The list is the caller's own, held by reference, so new pages appear
 * only after the caller appends to it and notifies. The slot line is the same for every row,
 * because duty and punchName are fixed at construction.
 */
package com.elnoren.mobile.office.attendance.statistics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.ClockUser;

import java.util.List;

/**
 * The users who have not punched the slot punchName: each row shows the name and the slot.
 */
public class UnPunchedPersonAdapter extends RecyclerView.Adapter<UnPunchedPersonAdapter.ViewHolder> {

    public final List<ClockUser> users;
    /**
     * 0 picks the on-duty string; any other value picks the off-duty string.
     */
    public final int duty;
    /**
     * Formatted into the slot string; a null punchName is passed to getString as it is.
     */
    public final String punchName;

    public UnPunchedPersonAdapter(List<ClockUser> users, int duty, String punchName) {
        this.users = users;
        this.duty = duty;
        this.punchName = punchName;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_un_punched_person, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nameText.setText(users.get(position).getUname());
        // Example: duty 0 with punchName "On duty" formats un_punched_on_duty with that name; duty
        // 1 formats un_punched_off_duty instead.
        holder.slotText.setText(holder.itemView.getContext().getString(
                duty == 0 ? R.string.un_punched_on_duty : R.string.un_punched_off_duty, punchName));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;
        public final TextView slotText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.userNameTv);
            slotText = itemView.findViewById(R.id.textTv);
        }
    }
}
