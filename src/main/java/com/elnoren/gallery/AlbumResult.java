package com.elnoren.gallery;

import android.net.Uri;

import java.util.List;

/**
 * The images picked from the album.
 */
public class AlbumResult {

    public final List<Uri> selectedList;

    public AlbumResult(List<Uri> selectedList) {
        this.selectedList = selectedList;
    }

    public List<Uri> getSelectedList() {
        return selectedList;
    }
}
