/*
 * Cache that stores nothing: put and release do nothing, and get always returns null.
 */
package app.cache;

import schedule.ScheduleTimeUtils;

public class NoOpCache implements Cache {

    @Override
    public void put(String key, ScheduleTimeUtils value) {

    }

    @Override
    public ScheduleTimeUtils get(String key) {
        return null;
    }

    @Override
    public void release() {

    }
}
