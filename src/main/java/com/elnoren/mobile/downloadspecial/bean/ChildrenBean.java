/*
 * Forms a tree of chapters: each node has an id, its depth in layer, a download address and its
 * children, left null when nothing fills them.
 */
package com.elnoren.mobile.downloadspecial.bean;

import java.util.List;

/**
 * A chapter of a book and its sub-chapters; layer 1 is the top.
 */
public class ChildrenBean {

    private int id;
    private int layer;
    private String downUrl;
    private List<ChildrenBean> children;

    public int getId() {
        return id;
    }

    public int getLayer() {
        return layer;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }
}
