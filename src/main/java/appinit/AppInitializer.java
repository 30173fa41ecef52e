/*
 * Provides one shared initializer per process whose init does its work only on the first call and
 * returns at once afterwards. The work sets up the user agent through UserAgentHelper with the
 * application context.
 */
package appinit;

import android.content.Context;

import net.jalvovia.UserAgentHelper;

/**
 * Start-up work that may run only after the user has consented. It runs once per process.
 */
public class AppInitializer {

    private static AppInitializer instance;

    public final Context context;
    public boolean initialized;

    public AppInitializer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AppInitializer(context);
        }
        return instance;
    }

    /**
     * The third-party SDKs that the full app starts here (push, analytics) are not part of this
     * build, so only the once-per-process guard is left.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        // The flag is set before the work, and init is synchronized, so a second or concurrent
        // caller returns without repeating the work, even if the first call threw.
        initialized = true;
        UserAgentHelper.initUserAgent(context);
    }
}
