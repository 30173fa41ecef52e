/*
 * Carries a list of URIs and a `SelectionConfig`. The list is stored and returned by reference
 * without copying.
 */
package com.elnoren.gallery.internal;

import android.net.Uri;

import java.util.List;

import selection.SelectionConfig;

public class UriSelection {

    public SelectionConfig options;

    public List<Uri> uris;

    public List<Uri> getUris() {
        return uris;
    }

    public void setUris(List<Uri> uris) {
        this.uris = uris;
    }
}
