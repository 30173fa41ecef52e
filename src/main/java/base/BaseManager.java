package base;

import android.content.Context;

/**
 * Base of the app's managers, which keep a context.
 */
public class BaseManager {

    public final Context mContext;

    public BaseManager(Context context) {
        mContext = context;
    }
}
