/*
 * Starts a live session with parameters and a listener, replaces the listener, reports whether a
 * session is live, and sets whether toasts are shown.
 */
package app.callback;

import com.elnoren.mobile.live.LiveListener;
import com.elnoren.mobile.live.LiveParams;

public interface LiveCallback {
    LiveCallback EMPTY = new NoOpLiveCallback();

    void startLive(LiveParams params, LiveListener liveListener);

    void setLiveListener(LiveListener liveListener);

    boolean isLive();

    /**
     * Takes the toast flag and also returns a boolean; the no-op version returns false whatever is
     * passed.
     */
    boolean enableToast(boolean toast);

    /**
     * Default: starting does nothing and the listener is never called, while isLive and
     * enableToast both return false.
     */
    class NoOpLiveCallback implements LiveCallback {

        @Override
        public void startLive(LiveParams liveParams, LiveListener lisenter) {

        }

        @Override
        public void setLiveListener(LiveListener lisenter) {

        }

        @Override
        public boolean isLive() {
            return false;
        }

        @Override
        public boolean enableToast(boolean toast) {
            return false;
        }
    }
}
