/*
 * Backs a list of video collections. getView shows each title and a check box whose state comes
 * from the select listener, and reports user toggles back to it. The adapter keeps no selection of
 * its own, so the listener's isCollectionSelected and onCollectionChecked must agree. setData
 * swaps the list and redraws.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.bean.VideoCollectionData;

import java.util.List;

/**
 * Rows of video collections with a check box each; the box's id is its row position.
 */
public class VideoCollectionAdapter extends BaseAdapter {

    private final Context context;
    private List<VideoCollectionData> data;
    private VideoCollectionSelectListener selectListener;

    public VideoCollectionAdapter(Context context, List<VideoCollectionData> data) {
        this.context = context;
        this.data = data;
    }

    public void setSelectListener(VideoCollectionSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setData(List<VideoCollectionData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public VideoCollectionData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered, so every view in it must be reset below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_video_collection, parent, false);
        VideoCollectionData item = getItem(position);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(item.getTitle());
        // The check box is found by its tag because its id is changed to the row position just
        // after.
        CheckBox checkBox = view.findViewWithTag("check");
        checkBox.setId(position);
        // The old listener is removed before the checked state is set. Otherwise showing a new
        // item in a reused row would fire a change for it.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectListener != null && selectListener.isCollectionSelected(item));
        // The lambda captures this binding's item, so a toggle reports the item shown now, not one
        // from an earlier binding of the row.
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (selectListener != null) {
                selectListener.onCollectionChecked(button, item, checked);
            }
        });
        return view;
    }

    public interface VideoCollectionSelectListener {
        void onCollectionChecked(CompoundButton buttonView, VideoCollectionData data, boolean isSelected);

        boolean isCollectionSelected(VideoCollectionData data);
    }
}
