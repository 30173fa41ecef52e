/*
 * Stand-in for the NCalendar library (com.necer, not served by any registry).
 */
package com.necer.calendar;

import org.joda.time.LocalDate;

/**
 * The week or the month page of a calendar; it opened on its initialize date, today.
 */
public class BaseCalendar {

    public final LocalDate initializeDate = new LocalDate();

    public LocalDate getInitializeDate() {
        return initializeDate;
    }
}
