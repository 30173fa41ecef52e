/*
 * A single int, and nothing here says whether it counts from zero.
 */
package com.elnoren.mobile.group;

/**
 * Where a reply stands in its reply list.
 */
public class ReplyPosition {
    public int position;
}
