/*
 * Backs an adapter-based list of nearby map POIs in which one item can be marked as selected. Each
 * row shows the POI's name and address, plus a check icon that is visible only for the item that
 * is the very same object as selectedItem. Row 0 wraps its name in the current-position string
 * format. Inflated rows are reused, with a NearLocationHolder kept in the view's tag so the child
 * views are looked up only once. setSelectedItem does not redraw; rows show the new selection on
 * their next getView.
 */
package com.elnoren.mobile.office;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.elnoren.mobile.R;

import java.util.List;

import app.media.CollectionUtils;

public class PoiInfoAdapter extends BaseAdapter {
    
    /**
     * Compared by reference in getView, so an equal POI held in a different object does not show
     * as selected.
     */
    public PoiInfo selectedItem;

    public final List<PoiInfo> items;

    public PoiInfo getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(PoiInfo selItem) {
        this.selectedItem = selItem;
    }

    public PoiInfoAdapter(List<PoiInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearLocationHolder holder;
        // A null convertView means a fresh row that needs inflating and a new holder. Otherwise
        // the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_near_location_view, null);
            holder = new NearLocationHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = ((NearLocationHolder) convertView.getTag());
        }
        if (!CollectionUtils.isEmpty(items)) {
            PoiInfo info = items.get(position);
            // For example, when the current-position string has a %s placeholder, the first POI's
            // name is placed inside it. Every other row shows the name as it is.
            if(position == 0){
                NearLocationHolder.getNameTv(holder).setText(String.format(NearLocationHolder.getItemView(holder).getContext().getResources().getString(R.string.location_current_position), info.name));
            }else {
                NearLocationHolder.getNameTv(holder).setText(info.name);
            }
            
            NearLocationHolder.getAddressTv(holder).setText(info.address);
            // Both branches set the icon's visibility, so a reused row never keeps the check mark
            // from an earlier item.
            if (info == selectedItem) {
                NearLocationHolder.getSelectedIv(holder).setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so text layout does not shift
                // when the selection moves.
                NearLocationHolder.getSelectedIv(holder).setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }


    /**
     * Caches the row's child views; the static getters just read these fields.
     */
    public static class NearLocationHolder {
        public final TextView nameTv;

        public final TextView addressTv;

        public final ImageView selectedIv;

        public final View itemView;

        public NearLocationHolder(View itemView) {
            nameTv = itemView.findViewById(R.id.tvName);
            addressTv = itemView.findViewById(R.id.tvAddress);
            selectedIv = itemView.findViewById(R.id.ivSelected);
            this.itemView = itemView;
        }

        public static View getItemView(NearLocationHolder holder) {
            return holder.itemView;
        }

        public static TextView getNameTv(NearLocationHolder holder) {
            return holder.nameTv;
        }

        public static TextView getAddressTv(NearLocationHolder holder) {
            return holder.addressTv;
        }

        public static ImageView getSelectedIv(NearLocationHolder holder) {
            return holder.selectedIv;
        }
    }
}
