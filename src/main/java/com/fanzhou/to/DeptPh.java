/*
 * Carries one page number, read as it arrives from a reply.
 */
package com.fanzhou.to;

/**
 * Paging of a department list.
 */
public class DeptPh {

    public int pageNum;

    public int getPageNum() {
        return pageNum;
    }
}
