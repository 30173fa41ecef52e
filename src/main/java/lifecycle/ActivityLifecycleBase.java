package lifecycle;

import android.app.Application;

/**
 * Hears the lifecycle of every activity of the app.
 */
public interface ActivityLifecycleBase extends Application.ActivityLifecycleCallbacks {
}
