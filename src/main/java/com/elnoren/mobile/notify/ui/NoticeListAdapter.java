/*
 * Backs a ListView with ViewNoticeItem rows, reusing a recycled row when one is offered and
 * binding it to the notice at that position. The list is held by reference, so setData swaps it
 * and redraws. Set the item listener before rows are built, because each new row captures it at
 * construction.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.widget.ViewNoticeItem;

import java.util.List;

/**
 * The rows of a notice list.
 */
public class NoticeListAdapter extends BaseAdapter {

    private final Context context;
    private List<Parcelable> notices;
    private int listType;
    private ViewNoticeItem.NoticeItemListener listener;

    public NoticeListAdapter(Context context, List<Parcelable> notices) {
        this.context = context;
        this.notices = notices;
    }

    /**
     * The AttachmentSource list type (folder, course, group) the rows are shown for.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setNoticeItemListener(ViewNoticeItem.NoticeItemListener listener) {
        this.listener = listener;
    }

    public void setData(List<Parcelable> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any other convertView type is dropped and a fresh row is built with the listener current
        // at this moment.
        ViewNoticeItem item = convertView instanceof ViewNoticeItem ? (ViewNoticeItem) convertView
                : new ViewNoticeItem(context, listener);
        // Every element must be a NoticeInfo, or this cast throws ClassCastException.
        item.setNotice((NoticeInfo) notices.get(position));
        return item;
    }
}
