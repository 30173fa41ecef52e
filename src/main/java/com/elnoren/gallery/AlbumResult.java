/*
 * The list constructor adds every item of the given list into its own list, so later changes to
 * the source don't show here. Passing null throws.
 */
package com.elnoren.gallery;

import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

/**
 * The items picked in the album.
 */
public class AlbumResult {
    public final List<Uri> selectedList = new ArrayList<>();

    public List<Uri> getSelectedList() {
        return selectedList;
    }

    public AlbumResult() {
    }

    public AlbumResult(List<Uri> selectedList) {
        this.selectedList.addAll(selectedList);
    }
}
