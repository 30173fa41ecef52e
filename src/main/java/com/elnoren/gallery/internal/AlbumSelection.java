/*
 * Holds a list of albums together with a selected subset, a checked flag and a position index.
 * `fromAlbums` fills only the album list, and the setters fill the rest; `options` and `loader`
 * are not set by any code here.
 */
package com.elnoren.gallery.internal;

import com.elnoren.gallery.album.bean.Album;

import java.util.ArrayList;
import java.util.List;

import loader.AlbumLoader;
import selection.SelectionConfig;

public class AlbumSelection {

    public SelectionConfig options;

    public AlbumLoader loader;

    public List<Album> albums;

    public List<Album> selectedAlbums;

    public boolean checked;

    public int position;

    /**
     * Copies the given list, so later changes to the caller's list do not show here. A null
     * argument leaves `albums` null rather than empty.
     */
    public static AlbumSelection fromAlbums(List<Album> albums) {
        AlbumSelection result = new AlbumSelection();
        if (albums != null) {
            result.albums = new ArrayList<>(albums);
        }
        return result;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public int getPosition() {
        return position;
    }

    public List<Album> getSelectedAlbums() {
        return selectedAlbums;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Stores the caller's list by reference, unlike `fromAlbums`, so changes the caller makes to
     * it are seen through `getSelectedAlbums`.
     */
    public void setSelectedAlbums(List<Album> selectedAlbums) {
        this.selectedAlbums = selectedAlbums;
    }
}
