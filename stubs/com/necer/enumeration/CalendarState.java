/*
 * Stand-in for the NCalendar library (com.necer, not served by any registry).
 */
package com.necer.enumeration;

/**
 * Whether the calendar shows one week or the whole month.
 */
public enum CalendarState {
    WEEK, MONTH
}
