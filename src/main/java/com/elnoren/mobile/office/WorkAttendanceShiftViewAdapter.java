/*
 * Shows shift names as equal-width text cells with one highlighted selection. The constructor
 * works out a cell width from the screen width minus 43dp, shared among the items but never split
 * more than four ways. Taps go through one shared listener that reads the row position from the
 * view's tag and passes it to OnShiftClickListener. The highlight changes only when the caller
 * calls setSelectedPosition, which redraws every row.
 */
package com.elnoren.mobile.office;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;

import java.util.List;

import app.media.CollectionUtils;

public class WorkAttendanceShiftViewAdapter extends RecyclerView.Adapter<WorkAttendanceShiftViewAdapter.RecyclerHolder> {

    public final List<String> items;
    /**
     * 选中的位置
     */
    public int seletPositon = -1;
    
    /**
     * In pixels, truncated to a whole number; it stays 0 when the list is null or empty.
     */
    public float itemWidth;

    public OnShiftClickListener listener;

    public void setSelectedPosition(int position) {
        this.seletPositon = position;
        notifyDataSetChanged();
    }
    
    public int getSelectedPosition() {
        return seletPositon;
    }

    public interface OnShiftClickListener {
        void onShiftClick(int position);
    }

    public void setOnShiftClickListener(OnShiftClickListener listener) {
        this.listener = listener;
    }

    /**
     * For example, with density 3 and widthPixels 1080 the margin is 129px and the container is
     * 951px. Six items give 951/4 = 237.75, cut to 237. Three items give 317.
     */
    public WorkAttendanceShiftViewAdapter(Context context, List<String> items) {
        this.items = items;
        //dp to px
        float density = context.getResources().getDisplayMetrics().density;
        //view的margin一共内缩43dp
        float viewMargin = 43 * density;
        //屏幕宽度
        int viewWidth =  context.getResources().getDisplayMetrics().widthPixels;
        //可用宽度
        float containerWidth = viewWidth - viewMargin;
        // Guards the division by items.size() against an empty list.
        if(!CollectionUtils.isEmpty(items)){
            // 每个元素的宽度，最多按4个均分
            if(items.size() >= 4){
                itemWidth = (int) (containerWidth / 4);
            }else {
                itemWidth = (int) (containerWidth / items.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    /**
     * One listener instance serves every row; the position comes from the tag written in
     * onBindViewHolder.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if(listener != null){
                listener.onShiftClick(position);
            }
        }
    };


    @Override
    @NonNull
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_attend_work_shift_view, parent, false);
        return new RecyclerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        if (!CollectionUtils.isEmpty(items)) {
            RecyclerHolder.getShiftTv(holder).setText(items.get(position));
            RecyclerHolder.getShiftTv(holder).setWidth((int) itemWidth);

            // Rewritten on every bind because holders are reused at new positions.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(itemClickListener);
            // Both branches set both the text color and the background, so a reused holder never
            // keeps an earlier row's highlight.
            if (seletPositon == position) {
                RecyclerHolder.getShiftTv(holder).setTextColor(Color.BLACK);
                RecyclerHolder.getShiftTv(holder).setBackgroundResource(R.drawable.attend_work_shift_view_select_shape_bg);
            } else {
                RecyclerHolder.getShiftTv(holder).setTextColor(Color.GRAY);
                RecyclerHolder.getShiftTv(holder).setBackgroundColor(Color.TRANSPARENT);
            }

            // The divider is hidden after the last cell, and everywhere when there are one or two
            // items. For example, with three items dividers show after cells 0 and 1.
            if (position == items.size() - 1) {
                RecyclerHolder.getDividerView(holder).setVisibility(View.GONE);
            } else {
                if(items.size() > 2){
                    RecyclerHolder.getDividerView(holder).setVisibility(View.VISIBLE);
                }else {
                    RecyclerHolder.getDividerView(holder).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Looks up the shift text and divider views once per inflated row.
     */
    public static final class RecyclerHolder extends RecyclerView.ViewHolder {

        public final TextView shiftTv;
        public final View dividerView;

        public RecyclerHolder(View itemView) {
            super(itemView);
            shiftTv = itemView.findViewById(R.id.attendanceShiftTv);
            dividerView = itemView.findViewById(R.id.divider);
        }

        public static TextView getShiftTv(RecyclerHolder holder) {
            return holder.shiftTv;
        }

        public static View getDividerView(RecyclerHolder holder) {
            return holder.dividerView;
        }
    }

}
