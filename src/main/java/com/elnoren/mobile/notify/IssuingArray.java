/*
 * One issuing unit of a notice: an id and a display name.
 */
package com.elnoren.mobile.notify;

/**
 * A unit a notice was issued under.
 */
public class IssuingArray {
    public String id;
    public String name;
}
