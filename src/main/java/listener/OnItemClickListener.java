/*
 * Passes the tapped row's ViewHolder, from which its position and view can be read.
 */
package listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tap on a list row.
 */
public interface OnItemClickListener {
    void onItemClick(RecyclerView.ViewHolder holder);
}
