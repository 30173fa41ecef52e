/*
 * An immutable pair of limits, set once in the constructor and read through getters; the values
 * are stored as given, with no range check.
 */
package preloadconfig;

/**
 * Limits of the preload dispatcher: tasks running at once and tasks waiting.
 */
public class PreloadConfig {

    private final int maxRunningCount;
    private final int maxQueueLength;

    public PreloadConfig(int maxRunningCount, int maxQueueLength) {
        this.maxRunningCount = maxRunningCount;
        this.maxQueueLength = maxQueueLength;
    }

    public int getMaxRunningCount() {
        return maxRunningCount;
    }

    public int getMaxQueueLength() {
        return maxQueueLength;
    }
}
