/*
 * Contract for a string-keyed store of ScheduleTimeUtils values, with an explicit release step.
 */
package app.cache;

import schedule.ScheduleTimeUtils;

public interface Cache {
    void put(String key, ScheduleTimeUtils value);

    ScheduleTimeUtils get(String key);

    void release();
}
