package schedule;

/**
 * A value kept by app.cache.Cache.
 */
public class ScheduleTimeUtils {
}
