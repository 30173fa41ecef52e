/*
 * Lists in a dialog every folder reachable from the loaded library root and reports the one tapped
 * to a listener.
 */
package com.elnoren.mobile.resource;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a folder of the user's library (the loaded tree of ResourceManager, root first).
 */
public class ResourceFolderChooser {

    public final Context context;

    public ResourceFolderChooser(Context context) {
        this.context = context;
    }

    public void show(FolderSelectListener listener) {
        Resource root = ResourceManager.getInstance().getRootResource();
        List<Resource> folders = new ArrayList<>();
        // When no tree is loaded, a fresh root from createRootResource is offered alone.
        folders.add(root != null ? root : ResourceManager.createRootResource());
        // This is a breadth-first walk: children are appended while iterating and the size is
        // re-read on each pass, so the list ends with every folder in level order. Children that
        // are not folders are never descended into.
        for (int i = 0; i < folders.size(); i++) {
            List<Resource> children = folders.get(i).getSubResource();
            for (Resource child : children == null ? new ArrayList<Resource>() : children) {
                if (ResourceUtils.CTA_ID_FOLDER.equals(child.getCataid())) {
                    folders.add(child);
                }
            }
        }
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ResourceUtils.getFolderInfo(folders.get(i)).folderName;
        }
        new AlertDialog.Builder(context)
                .setItems(names, (dialog, which) -> listener.onFolderSelected(folders.get(which)))
                .show();
    }

    public interface FolderSelectListener {
        void onFolderSelected(Resource resource);
    }
}
