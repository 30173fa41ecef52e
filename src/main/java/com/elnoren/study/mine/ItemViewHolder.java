/*
 * A minimal ViewHolder that only hands the row view to RecyclerView, for rows an adapter never
 * binds data into.
 */
package com.elnoren.study.mine;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that binds nothing itself, such as a footer.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
