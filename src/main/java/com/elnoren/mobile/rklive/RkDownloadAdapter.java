/*
 * Binds a list of chapter entities to rows showing the name, formatted sizes and a percentage bar.
 * It keeps the attached RecyclerView so it can report when the list is busy and toggle each row's
 * swipe menu.
 */
package com.elnoren.mobile.rklive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import clouddisk.FileSizeFormatter;

/**
 * Rows of the download manager: chapter name, progress and "done/total" size; a row can be swiped
 * to its delete menu while it is enabled.
 */
public class RkDownloadAdapter extends RecyclerView.Adapter<RkDownloadAdapter.Holder> {

    public final Context context;
    /**
     * The list is held, not copied, so a caller that changes it must notify the adapter.
     */
    public final List<RkChapterEntity> entities;
    public RecyclerView recyclerView;

    public RkDownloadAdapter(Context context, List<RkChapterEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Until this runs, isBusy reports false and swipe menus are never toggled.
        this.recyclerView = recyclerView;
    }

    /**
     * Busy while the list is laid out or scrolled, when a refresh would be lost or throw.
     */
    public boolean isBusy() {
        // A non-idle scroll state covers settling as well as dragging.
        return recyclerView != null && (recyclerView.isComputingLayout()
                || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_rk_download, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RkChapterEntity entity = entities.get(position);
        holder.name.setText(entity.chapterName);
        holder.size.setText(FileSizeFormatter.format(entity.currentSize) + "/" + FileSizeFormatter.format(entity.totalSize));
        // The bar is set to a 0 to 100 scale before progress is applied.
        holder.progress.setMax(100);
        // The product is taken in long arithmetic before dividing, so 2,500 of 10,000 bytes gives
        // 25. A zero total shows 0 instead of dividing by zero.
        holder.progress.setProgress(entity.totalSize > 0 ? (int) (entity.currentSize * 100 / entity.totalSize) : 0);
        // A chapter whose download completed can't be deleted from here.
        if (recyclerView instanceof SwipeRecyclerView) {
            ((SwipeRecyclerView) recyclerView).setSwipeItemMenuEnabled(position, entity.enable);
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Looks up the three views once per row view, so binding does not search the layout again.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView size;
        public final ProgressBar progress;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_chapter_name);
            size = view.findViewById(R.id.tv_chapter_size);
            progress = view.findViewById(R.id.pb_chapter);
        }
    }
}
