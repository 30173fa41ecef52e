/*
 * Items of one page with the next cursor: lastPage is an int flag, and lastValue is text rather
 * than the long used by PagesOffset.
 */
package com.fanzhou.to;

import java.util.List;

/**
 * One page of a list and the cursor of the next.
 */
public class TList<T> {

    public List<T> list;
    public int lastPage;
    public String lastValue;

    public List<T> getList() {
        return list;
    }

    public int getLastPage() {
        return lastPage;
    }

    public String getLastValue() {
        return lastValue;
    }
}
