/*
 * Holds a context for subclasses, plus a lazily created shared instance built from
 * AppContextProvider's context, which must already be set. Failed requests are written as warnings
 * through AppLogger with the url and the message.
 */
package base;

import android.content.Context;
import app.AppContextProvider;
import com.elnoren.android.log.AppLogger;

/**
 * Base of the app's managers, which keep a context.
 */
public class BaseManager {
    public final Context mContext;

    public BaseManager(Context context) {
        // The given context is kept as it is and is not converted to the application context.
        mContext = context;
    }

    private static BaseManager instance;

    public static synchronized BaseManager getInstance() {
        if (instance == null) {
            instance = new BaseManager(AppContextProvider.getContext());
        }
        return instance;
    }

    /**
     * Records a failed server request.
     */
    public void reportError(String url, String message) {
        AppLogger.getInstance().w("BaseManager", "request failed: " + url + " " + message);
    }
}
