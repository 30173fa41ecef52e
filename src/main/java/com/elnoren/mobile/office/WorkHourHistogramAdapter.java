/*
 * Draws one histogram bar per ClockUser through WorkHourHistogramView. Every bar uses the shared
 * maxWorkHours and baseWorkHours scale together with the user's shortened name and working hours.
 * setData replaces the scale and the list together but does not notify, so the caller must trigger
 * the redraw. selectedPosition decides which bar draws as selected. A tap passes both the position
 * and the tapped bar view to OnBarClickListener.
 */
package com.elnoren.mobile.office;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.ClockUser;
import com.elnoren.mobile.office.widget.WorkHourHistogramView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.media.CollectionUtils;

import util.StringUtils2;

/**
 * 这是一个WorkHourHistogramAdapter类，继承了RecyclerView.Adapter。
 * 它的作用是将数据绑定到RecyclerView上显示，其中包含了设置数据、选择项、点击事件等功能。
 */
public class WorkHourHistogramAdapter extends RecyclerView.Adapter<WorkHourHistogramAdapter.RecyclerHolder> {

    public interface OnBarClickListener {
        void onBarClick(int position, WorkHourHistogramView view);
    }

    public final Context context;
    public OnBarClickListener onBarClickListener;
    public boolean refresh;
    /**
     * Defaults to 0, so the first bar draws as selected until a caller sets another position;
     * setSelectedPosition does not redraw.
     */
    public int selectedPosition;

    public float maxWorkHours;
    public float baseWorkHours;
    /**
     * setData swaps this reference in as it is; getItemCount reads its size directly.
     */
    public List<ClockUser> users = new ArrayList<>();

    public void setSelectedPosition(int seletPositon) {
        this.selectedPosition = seletPositon;
    }

    /**
     * 构造函数，传入上下文参数
     */
    public WorkHourHistogramAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置列表项的监听器
     *
     * @param listener 列表项的监听器
     */
    public void setOnBarClickListener(OnBarClickListener listener) {
        this.onBarClickListener = listener;
    }

    /**
     * 返回列表项的数量
     *
     * @return 列表项的数量
     */
    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * The position comes from the tag set during binding. The listener is attached to the
     * histogram view, which passes the instanceof check.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (onBarClickListener != null && v instanceof WorkHourHistogramView) {
                onBarClickListener.onBarClick(position, (WorkHourHistogramView) v);
            }
        }
    };

    /**
     * 创建RecyclerHolder并返回
     *
     * @param parent   父view
     * @param viewType 视图类型
     * @return RecyclerHolder
     */
    @Override
    public @NonNull RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_work_hour_histogram, parent, false);
        return new RecyclerHolder(itemView);
    }

    /**
     * 绑定数据到切换列表项上显示
     *
     * @param holder   RecyclerHolder
     * @param position 列表项的位置
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        // Stops RecyclerView from recycling this holder, so each bound bar keeps its own view.
        holder.setIsRecyclable(false);
        if (!CollectionUtils.isEmpty(users)) {
            ClockUser user = users.get(position);
            if (Objects.nonNull(user)) {
                // 名字超过3个字时截断
                String text = user.getUname();
                // Names longer than three characters are cut to the first three followed by "...",
                // so "ABCDE" becomes "ABC...". Shorter or empty names pass through unchanged.
                if(!StringUtils2.isEmpty(text)){
                    if(text.length() > 3){
                        text = text.substring(0, 3) + "...";
                    }
                }
                holder.histogramView.setData(
                        maxWorkHours,
                        baseWorkHours,
                        text,
                        user.getWorkingHours());

                // Evaluated on every bind, so only the bar at selectedPosition draws as selected
                // after a redraw.
                holder.histogramView.setSelect(selectedPosition == position);
                holder.histogramView.setTag(position);
                holder.histogramView.setOnClickListener(itemClickListener);
            }

        }
    }

    /**
     * RecyclerHolder类，用于绑定列表项的视图
     */
    public static final class RecyclerHolder extends RecyclerView.ViewHolder {

        public WorkHourHistogramView histogramView;
        public TextView textView;

        /**
         * 初始化RecyclerHolder
         *
         * @param itemView 列表项的视图
         */
        public RecyclerHolder(View itemView) {
            super(itemView);
            histogramView = itemView.findViewById(R.id.workHourHistogramView);
            textView = itemView.findViewById(R.id.textTv);
        }
    }

    public void setData(float mMaxWorkHours, float mBaseWorkHours, List<ClockUser> mUsers, boolean mRefresh) {
        this.maxWorkHours = mMaxWorkHours;
        this.baseWorkHours = mBaseWorkHours;
        this.users = mUsers;
        this.refresh = mRefresh;
    }
}
