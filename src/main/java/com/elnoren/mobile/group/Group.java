package com.elnoren.mobile.group;

import java.util.List;

/**
 * A group of the user's group list; a folder group holds other groups.
 */
public class Group {

    public String id;
    public String name;
    public int isFolder;
    public int top;
    public List<Group> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsFolder(int isFolder) {
        this.isFolder = isFolder;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setList(List<Group> list) {
        this.list = list;
    }
}
