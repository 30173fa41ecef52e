/*
 * Builds a vertical list in which each row holds an AttachmentView and, in edit mode, a remove
 * button. Every setAttachmentList call rebuilds all rows from scratch. Clicks and removals are
 * passed to whichever listeners are set when they happen.
 */
package com.elnoren.mobile.attachment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnoren.mobile.attachment.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of attachment rows. In edit mode each row has a button that removes it.
 */
public class AttachmentViewLayout extends LinearLayout {

    public interface OnItemRemovedListener {
        void onItemRemoved(Attachment attachment);
    }

    public interface OnItemClickListener {
        void onItemClick(boolean isError, AttachmentView view);
    }

    private boolean editMode;
    private OnItemRemovedListener removedListener;
    private OnItemClickListener clickListener;

    public AttachmentViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * This list has no tail view, so there is nothing to show or hide.
     */
    public void setShowTailView(boolean show) {
    }

    /**
     * Affects only rows built by the next setAttachmentList call; existing rows keep or lack their
     * remove button.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setAttachmentList(List<Attachment> attachments) {
        removeAllViews();
        // Walks a snapshot of the list, and the rows are not linked to the list afterwards, so
        // later changes to the list show only after another call.
        for (Attachment attachment : new ArrayList<>(attachments)) {
            LinearLayout row = new LinearLayout(getContext());
            AttachmentView view = new AttachmentView(getContext(), attachment);
            view.setOnClickListener(v -> {
                if (clickListener != null) {
                    // isError is always false from this layout.
                    clickListener.onItemClick(false, view);
                }
            });
            // Width 0 with weight 1 lets the title take all the space the remove button leaves.
            row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (editMode) {
                Button remove = new Button(getContext());
                remove.setText("×");
                remove.setOnClickListener(v -> {
                    // Removes only the row from the screen. The caller's list is untouched, so
                    // keeping it in step is left to the removal listener.
                    removeView(row);
                    if (removedListener != null) {
                        removedListener.onItemRemoved(attachment);
                    }
                });
                row.addView(remove);
            }
            addView(row);
        }
    }

    public void setOnItemRemovedListener(OnItemRemovedListener listener) {
        removedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }
}
