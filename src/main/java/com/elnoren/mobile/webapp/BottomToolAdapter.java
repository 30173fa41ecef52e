/*
 * Feeds a list of BottomTool entries into a RecyclerView grid, one cell per entry, each cell
 * showing an icon and a title from the entry's info. onCreateViewHolder inflates the cell layout
 * and keeps its two views in a BottomToolViewHolder. onBindViewHolder looks up the entry by
 * position and hands it to bindOption, which decides how the icon is loaded.
 */
package com.elnoren.mobile.webapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;

import java.util.List;

import app.AppContextProvider;
import common.ImageLoader;

/**
 * 底部三方组件更多选项 适配器
 */

public class BottomToolAdapter extends RecyclerView.Adapter {

    public List<BottomTool> items;
    
    public Context context;

    public BottomToolAdapter(Context context, List<BottomTool> options) {
        this.items = options;
        this.context = context;
    }

    /**
     * Finds a drawable by its resource name in the app's own package; Android's getIdentifier
     * returns 0 when no drawable has that name.
     */
    public static final int getDrawableResId(Context context, String imgName) {
        return context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void bindOption(BottomToolViewHolder holder, BottomTool option) {
        String logo = option.getInfo().getLogo();
        // A logo containing "http" is loaded as a remote image; any other value is taken as the
        // name of a local drawable and resolved through getDrawableResId.
        if (logo.contains("http")){
            ImageLoader.displayImage(AppContextProvider.getContext(), logo, holder.icon, 0);
        }else {
            holder.icon.setImageResource(getDrawableResId(AppContextProvider.getContext(), logo));
        }
        holder.title.setText(option.getInfo().getTitle());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
       // onCreateViewHolder only ever creates BottomToolViewHolder, so this check always passes.
       if (holder instanceof BottomToolViewHolder) {
           BottomToolViewHolder holder1 = (BottomToolViewHolder) holder;
           BottomTool option = this.items.get(position);
           bindOption(holder1, option);
       }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout manager supplies the cell's layout params.
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_resource_selector_option, null);
        BottomToolViewHolder holder = new BottomToolViewHolder(v);
        return holder;
    }

    public static class BottomToolViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;

        public BottomToolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_option);
        }
    }
}
