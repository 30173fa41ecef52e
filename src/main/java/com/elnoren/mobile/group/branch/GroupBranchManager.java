/*
 * Keeps one process-wide listener slot, and setting a new listener replaces the old one. The slot
 * keeps its listener until it is replaced or set to null. A listener tied to a screen therefore
 * stays reachable after that screen is gone unless it is cleared.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TopicFolder;

/**
 * Hands a folder picked in a group's folder picker to the screen that asked for it.
 */
public class GroupBranchManager {

    private static final GroupBranchManager instance = new GroupBranchManager();

    private FolderSelectListener folderSelectListener;

    public static GroupBranchManager getInstance() {
        return instance;
    }

    public FolderSelectListener getFolderSelectListener() {
        return folderSelectListener;
    }

    public void setFolderSelectListener(FolderSelectListener folderSelectListener) {
        this.folderSelectListener = folderSelectListener;
    }

    public interface FolderSelectListener {
        void onFolderSelected(Group group, TopicFolder folder);
    }
}
