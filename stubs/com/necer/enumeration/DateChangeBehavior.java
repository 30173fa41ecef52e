/*
 * Stand-in for the NCalendar library (com.necer, not served by any registry).
 */
package com.necer.enumeration;

/**
 * What changed the calendar's date: its first showing, a click on a day, or a call such as toToday.
 */
public enum DateChangeBehavior {
    INITIALIZE, CLICK, API
}
