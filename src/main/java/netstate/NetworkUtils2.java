/*
 * Two global flags that stay false until code assigns the public fields; the getters only read
 * them, so a change is seen at the next check.
 */
package netstate;

/**
 * How pages are loaded: local mode uses the copies bundled with the app, forced online mode
 * never uses downloaded ones. Both are off unless set.
 */
public class NetworkUtils2 {

    public static boolean localModeEnabled;
    public static boolean onlineModeForced;

    public static boolean isLocalModeEnabled() {
        return localModeEnabled;
    }

    public static boolean isOnlineModeForced() {
        return onlineModeForced;
    }
}
