/*
 * A page of items with two cursor values, a long update time and an int id. The private fields
 * have only getters.
 */
package com.fanzhou.to;

import java.util.List;

/**
 * One page of a dynamics list and the cursor of the next page (index_updateTime -1: no more).
 */
public class TDynamicList<T> {

    private long index_updateTime;
    private int index_Id;
    private List<T> list;

    public long getIndex_updateTime() {
        return index_updateTime;
    }

    public int getIndex_Id() {
        return index_Id;
    }

    public List<T> getList() {
        return list;
    }
}
