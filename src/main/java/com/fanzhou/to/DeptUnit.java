/*
 * Carries a single name field, read as it arrives from a reply.
 */
package com.fanzhou.to;

/**
 * The unit a department list belongs to.
 */
public class DeptUnit {

    public String name;

    public String getName() {
        return name;
    }
}
