/*
 * Stand-in for the NCalendar library (com.necer, not served by any registry).
 */
package com.necer.enumeration;

/**
 * How days are checked: one at a time, none until the first click.
 */
public enum CheckModel {
    /**
     * This stub has only this value; NCalendar also offers SINGLE_DEFAULT_CHECKED and MULTIPLE.
     */
    SINGLE_DEFAULT_UNCHECKED
}
