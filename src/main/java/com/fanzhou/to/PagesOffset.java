/*
 * Holds the cursor that a paged reply ends with: a numeric last value, an auxiliary text value and
 * the lastPage flag.
 */
package com.fanzhou.to;

/**
 * Cursor of a paged reply; lastPage 1 marks the last page.
 */
public class PagesOffset {

    public long lastValue;
    public String lastAuxValue;
    public int lastPage;

    public long getLastValue() {
        return lastValue;
    }

    public String getLastAuxValue() {
        return lastAuxValue;
    }

    public int getLastPage() {
        return lastPage;
    }
}
