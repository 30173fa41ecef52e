/*
 * Stand-in for the analytics tracker: taps are not reported anywhere.
 */
package tracker;

public class TrackerHelper {

    public static void onCoverClick() {
    }

    public static void onResourceLibClick() {
    }
}
