package base;

import android.content.Context;

import com.elnoren.android.log.AppLogger;

import app.AppContextProvider;

/**
 * Common base of the app's managers.
 */
public class BaseManager {

    private static BaseManager instance;

    public Context mContext;

    public BaseManager(Context context) {
        this.mContext = context;
    }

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
