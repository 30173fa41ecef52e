/*
 * Adapts a DataSource of subject items to a RecyclerView, taking the item count and view types
 * straight from that DataSource. The footer type -3 gets the LoadMoreFooterView wrapped in an
 * ItemViewHolder, and every other type gets an inflated subject row. Only positions of type -1 are
 * bound: their cover, title and author are filled in and row clicks go to the item click listener.
 */
package com.elnoren.mobile.personalinfo.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.android.recyclerview.widget.LoadMoreFooterView;
import com.elnoren.mobile.R;
import com.elnoren.mobile.personalinfo.dynamic.module.Subject;
import com.elnoren.study.mine.ItemViewHolder;

import datasource.DataSource;

import listener.OnItemClickListener;

import common.ImageLoader;

public class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public DataSource itemHolder;
    public LoadMoreFooterView footerView;
    public OnItemClickListener itemClickListener;

    public SubjectAdapter(DataSource itemHolder) {
        this.itemHolder = itemHolder;
    }

    @Override
    public int getItemCount() {
        // Reports zero items when no DataSource is set.
        return itemHolder != null ? itemHolder.getCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return itemHolder.getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // -3 is the footer item type
        if (viewType == -3) {
            // Uses whatever footerView holds when the holder is created, so setFooterView has to
            // be called first.
            holder = new ItemViewHolder(footerView);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_personal_info_dynamic_subject, parent, false);
            holder = new SubjectViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = itemHolder.getItemType(position);
        // Rows of other types, including those that got a subject layout, are left unbound;
        // getItem is read as a Subject only here.
        if (type == -1) {
            Subject subject = itemHolder.getItem(position);
            bindSubject((SubjectViewHolder) holder, subject);
        }
    }

    public LoadMoreFooterView getFooterView() {
        return footerView;
    }

    public void setFooterView(LoadMoreFooterView footerView) {
        this.footerView = footerView;
    }

    public void setItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.itemClickListener = mOnItemClickListener;
    }

    public final void bindSubject(SubjectViewHolder holder, Subject subject) {
        ImageLoader.displayImage(
                holder.itemView.getContext(), subject.getCoverUrl(), holder.coverView, com.fanzhou.R.drawable.ic_resource_default);
        holder.titleView.setText(subject.getName());
        holder.authorView.setText(subject.getAuthor());
        // A new listener is attached on every bind, and it passes the holder rather than a fixed
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(holder);
            }
        });
    }

    /**
     * Caches the three row views; the author text goes into the view with id tv_content.
     */
    public static class SubjectViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverView;
        public TextView titleView;
        public TextView authorView;

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            authorView = itemView.findViewById(R.id.tv_content);
        }
    }

}
