/*
 * A reply with an int result code and a list of T items.
 */
package com.elnoren.mobile.note;

import java.util.List;

/**
 * A reply holding a page of items.
 */
public class TListData<T> {
    public int result;
    public List<T> list;
}
