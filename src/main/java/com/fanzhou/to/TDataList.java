package com.fanzhou.to;

import java.util.List;

/**
 * A reply holding a page of items: result 1 on success.
 */
public class TDataList<T> {
    public int result;
    public String errorMsg;
    public List<T> data;
}
