/*
 * Binds each HelpEntity to a row with an image, a first-level title and its subtitles stacked one
 * per line. It reads the list it was given in the constructor directly, so the owner changes that
 * list and then calls notifyDataSetChanged to refresh.
 */
package com.elnoren.mobile.robot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.robot.bean.HelpEntity;
import com.elnoren.mobile.robot.bean.HelpSubTitleEntity;

import java.util.List;

import common.ImageLoader;

/**
 * 机器人帮助提示语适配器
 */
public class RobotHelpAdapter extends RecyclerView.Adapter<RobotHelpAdapter.ViewHolder> {
    public Context context;
    public final List<HelpEntity> datas;

    public RobotHelpAdapter(Context context, List<HelpEntity> datas){
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HelpEntity entity = datas.get(position);
        // Image loading goes to ImageLoader, along with a default drawable resource for the target
        // ImageView.
        ImageLoader.displayImage(context,entity.getImgUlr(),holder.image,R.drawable.ic_default_image);
        holder.title.setText(entity.getFirstLevelTitle());

        List<HelpSubTitleEntity> subTitle = entity.getSubTitle();
        // The null and empty branches both set an empty string, because holders are recycled and
        // would otherwise keep the previous row's subtitles.
        if (subTitle == null){
            holder.subTitle.setText("");
        }else {
            int titleCount = subTitle.size();
            if (titleCount > 0){
                StringBuilder builder = new StringBuilder();
                // Joins the titles with a newline between them but not after the last one. Titles
                // "A", "B", "C" become "A\nB\nC": three lines with no blank trailing line.
                for (int i = 0; i < titleCount; i++){
                    HelpSubTitleEntity titleEntity = subTitle.get(i);
                    if (i == titleCount -1){
                        builder.append(titleEntity.getTitle());
                    }else {
                        builder.append(titleEntity.getTitle());
                        builder.append("\n");
                    }
                }
                holder.subTitle.setText(builder);
            }else {
                holder.subTitle.setText("");
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_robot_help,parent,false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public TextView title;
        public TextView subTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            subTitle = itemView.findViewById(R.id.sub_title);
        }
    }
}
