/*
 * Feeds a list of strings into a RecyclerView as popup menu entries and reports the tapped index
 * to one OnItemClickListener. The wrapContent flag is read at bind time, so it must be set before
 * items are bound. Each item's text comes straight from items, and each click passes on the
 * position captured when the row was bound.
 */
package com.elnoren.mobile.chat.widget.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;

import java.util.List;

public class SelectTextPopAdapter extends RecyclerView.Adapter<SelectTextPopAdapter.PopItemViewHolder> {

    public Context context;
    public List<String> items;
    public boolean wrapContent;
    public OnItemClickListener itemClickListener;

    public SelectTextPopAdapter(Context mContext, List<String> items) {
        context = mContext;
        this.items = items;
    }

    @NonNull
    @Override
    public PopItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_text_pop, parent, false);
        return new PopItemViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PopItemViewHolder holder, int position) {
        String str = items.get(position);

        // In wrap mode the label's width becomes WRAP_CONTENT and it gets 8dp of horizontal
        // padding, converted through SelectTextHelper.dp2px, so a row is as wide as its text plus
        // the padding. Nothing here restores the default width when the flag is false.
        if (wrapContent) {
            ViewGroup.LayoutParams layoutParams = holder.funcText.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.funcText.setLayoutParams(layoutParams);
            holder.funcText.setPadding(SelectTextHelper.dp2px(8), 0, SelectTextHelper.dp2px(8), 0);
        }

        holder.funcText.setText(str);

        // The lambda captures the position as it was at bind time, and dispatchItemClick passes
        // that index to the listener.
        holder.itemLayout.setOnClickListener(v -> {
            dispatchItemClick(position, v);
        });
    }

    private void dispatchItemClick(int position, View v) {
        itemClickListener.onItemClick(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    public void setItemWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class PopItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public TextView funcText;

        public PopItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_pop_item);
            funcText = itemView.findViewById(R.id.tv_pop_func);
        }
    }
}
