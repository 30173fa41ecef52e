/*
 * Callbacks from each paragraph item of a note editor's list to the list's owner. The click
 * callbacks carry the item's NoteText and its adapter position.
 */
package com.elnoren.mobile.note;

/**
 * The note editor's list hears its paragraph items through this, each tagged with its position.
 */
public interface ContentItemListener {

    void onItemClick(NoteText noteText, int position);

    boolean onItemLongClick(NoteText noteText, int position);

    /**
     * The text of an item turned blank, or stopped being blank.
     */
    void onBlankStateChanged();

    /**
     * Delete was pressed at the start of the item after previousPosition.
     */
    void onDeleteAtStart(int previousPosition);
}
