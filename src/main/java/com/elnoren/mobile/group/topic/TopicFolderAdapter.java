/*
 * Binds topic folders to RecyclerView rows and leaves every decision to the callback: whether a
 * folder is disabled, has sub folders or is the current one, and what selecting or opening it
 * does. setCallback must be called before rows are bound, because binding calls the callback
 * without a null check. The list is held as given, so its owner must notify the adapter after
 * changing it.
 */
package com.elnoren.mobile.group.topic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.TopicFolder;

import java.util.List;

/**
 * Rows of topic folders: a tap opens a folder that has sub folders, the select button picks it.
 */
public class TopicFolderAdapter extends RecyclerView.Adapter<TopicFolderAdapter.FolderHolder> {

    private final List<TopicFolder> folders;
    private TopicFolderAdapterCallback callback;

    public TopicFolderAdapter(List<TopicFolder> folders) {
        this.folders = folders;
    }

    public void setCallback(TopicFolderAdapterCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_topic_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        TopicFolder folder = folders.get(position);
        holder.nameView.setText(folder.getName());
        // Disabled state is read once per bind. The row tap keeps using this captured value until
        // the row is bound again.
        boolean disabled = callback.isDisabled(folder);
        holder.selectView.setEnabled(!disabled);
        // Selection goes straight to the callback. A disabled view gets no clicks from touch, so
        // tapping the select button of a disabled folder does nothing.
        holder.selectView.setOnClickListener(v -> callback.onSelectFolder(folder));
        holder.itemView.setOnClickListener(v -> {
            // A tap opens the folder only when three things hold: it is enabled, it is not the
            // current folder and it has sub folders. For example, tapping a folder with no sub
            // folders does nothing.
            if (!disabled && !callback.isCurrentFolder(folder) && callback.hasSubFolders(folder)) {
                callback.onOpenFolder(folder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public static class FolderHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView selectView;

        FolderHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            selectView = itemView.findViewById(R.id.tvSelect);
        }
    }

    public interface TopicFolderAdapterCallback {
        void onSelectFolder(TopicFolder folder);

        boolean hasSubFolders(TopicFolder folder);

        void onOpenFolder(TopicFolder folder);

        boolean isDisabled(TopicFolder folder);

        boolean isCurrentFolder(TopicFolder folder);

        boolean isEditable(TopicFolder folder);
    }
}
