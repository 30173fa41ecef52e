/*
 * Binds a list of resources to shelf cells for an AdapterView: the count and items come straight
 * from the list, and each cell shows the item's name and its logo, loaded through ImageLoader.
 */
package com.elnoren.mobile.main.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.IResourceInfo;
import com.elnoren.mobile.R;

import java.util.List;

import common.ImageLoader;

/**
 * Shelf cells: an item's cover and name.
 */
public class SubscriptionAdapter extends BaseAdapter {

    private final Context context;
    private final List<IResourceInfo> items;

    /**
     * The list is kept by reference, not copied, so later changes to it show once the view asks
     * the adapter again.
     */
    public SubscriptionAdapter(Context context, List<IResourceInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is and both fields are rewritten below; only when there is
        // none is the layout inflated, without attaching it to the parent.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_subscription, parent, false);
        IResourceInfo item = items.get(position);
        ((TextView) view.findViewById(R.id.tvName)).setText(item.getName());
        // The default drawable is passed along for ImageLoader to use for the cover.
        ImageLoader.displayImage(context, item.getLogo(), (ImageView) view.findViewById(R.id.ivCover), R.drawable.ic_resource_default);
        return view;
    }
}
