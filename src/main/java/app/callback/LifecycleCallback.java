/*
 * Declares paired attach and detach hooks that take a Context. EMPTY is a shared implementation
 * whose two bodies do nothing.
 */
package app.callback;

import android.content.Context;

public interface LifecycleCallback {

    LifecycleCallback EMPTY = new NoOpLifecycleCallback();

    void onAttach(Context context);

    void onDetach(Context context);

    class NoOpLifecycleCallback implements LifecycleCallback {
        @Override
        public void onAttach(Context context) {

        }

        @Override
        public void onDetach(Context context) {

        }
    }
}
