/*
 * Keeps one shared timer: start stores a moment in milliseconds, and getStudyDuration measures the
 * time from it on the wall clock.
 */
package yj;

/**
 * Times the current stretch of continuous study.
 */
public class StudyTimer {

    private static final StudyTimer instance = new StudyTimer();

    public long startTime;

    public static StudyTimer getInstance() {
        return instance;
    }

    /**
     * Study began at startTime (ms); 0 stops the timer.
     */
    public void start(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Milliseconds since study began, or 0 when no study is timed.
     */
    public long getStudyDuration() {
        // A start of 0 or below counts as stopped. A timer started at 1000 and read at 61000 gives
        // 60000.
        return startTime > 0 ? System.currentTimeMillis() - startTime : 0;
    }
}
