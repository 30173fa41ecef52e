/*
 * Holds two process-wide ids where -1 means unset; volatile makes a write on one thread visible to
 * readers on others.
 */
package ids;

public class PendingIds {
    public static volatile int firstId = -1;
    public static volatile int secondId = -1;

    public static void reset() {
        firstId = -1;
        secondId = -1;
    }

    public static int getFirst() {
        return firstId;
    }

    public static int getSecond() {
        return secondId;
    }

    public static void setFirst(int id) {
        firstId = id;
    }

    public static void setSecond(int id) {
        secondId = id;
    }

    /**
     * Zero counts as set; only negative values mean missing.
     */
    public static boolean isBothSet() {
        return firstId >= 0 && secondId >= 0;
    }
}
