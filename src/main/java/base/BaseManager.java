package base;

import android.content.Context;

/**
 * Base of the app's managers: the context they were made with.
 */
public class BaseManager {

    public final Context context;

    public BaseManager(Context context) {
        this.context = context;
    }
}
