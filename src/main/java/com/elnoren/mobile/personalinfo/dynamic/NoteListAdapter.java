/*
 * Item counts, view types and items all come from the DataSource; the adapter only maps each type
 * to a row. Type -3 reuses the single footer view given to setFooterView. Type -2 is the header.
 * Any other type indexes TYPE_NAMES for the row's label.
 */
package com.elnoren.mobile.personalinfo.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.android.recyclerview.widget.LoadMoreFooterView;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicDataInfo;

import datasource.DataSource;

/**
 * Rows of a user's dynamics: a header (a tap reloads the list), one row per topic, note, resource
 * or link with its kind and title, and the load-more footer.
 */
public class NoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed by item type, so content types must be 0 to 3, in the order note, topic, resource,
     * link; any other value throws an ArrayIndexOutOfBoundsException.
     */
    private static final int[] TYPE_NAMES = {R.string.dynamic_note, R.string.dynamic_topic, R.string.dynamic_resource, R.string.dynamic_link};

    private final DataSource dataSource;
    private LoadMoreFooterView footerView;
    private OnItemRemoveListener removeListener;
    private ScheduleSyncHelper syncHelper;

    public NoteListAdapter(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setRemoveListener(OnItemRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setFooterView(LoadMoreFooterView footerView) {
        this.footerView = footerView;
    }

    public LoadMoreFooterView getFooterView() {
        return footerView;
    }

    public void setSyncHelper(ScheduleSyncHelper syncHelper) {
        this.syncHelper = syncHelper;
    }

    @Override
    public int getItemCount() {
        return dataSource.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return dataSource.getItemType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer must be set before the first footer row is created; the same footer view is
        // returned for every footer holder.
        View view = viewType == -3 ? footerView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_dynamic, parent, false);
        // Declared as an anonymous subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The footer view manages itself, so there is nothing to bind.
        if (type == -3) {
            return;
        }
        TextView kind = holder.itemView.findViewById(R.id.tv_type);
        TextView title = holder.itemView.findViewById(R.id.tv_title);
        if (type == -2) {
            kind.setText(R.string.dynamic_header);
            title.setText(null);
            // A header tap calls reset, so the sync helper must be set before the user can tap the
            // header.
            holder.itemView.setOnClickListener(v -> syncHelper.reset());
        } else {
            DynamicDataInfo info = dataSource.getItem(position);
            kind.setText(TYPE_NAMES[type]);
            title.setText(info.getTitle());
            // Clears any header click listener left on a recycled view.
            holder.itemView.setOnClickListener(null);
        }
    }

    public interface OnItemRemoveListener {
        void removeItem(int position);
    }
}
