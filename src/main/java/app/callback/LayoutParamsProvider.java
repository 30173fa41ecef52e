/*
 * Supplies window layout parameters. The shared EMPTY returns null, so callers must check before
 * applying the result.
 */
package app.callback;

import android.view.WindowManager;

public interface LayoutParamsProvider {

    LayoutParamsProvider EMPTY = new NullLayoutParamsProvider();

    WindowManager.LayoutParams getLayoutParams();

    class NullLayoutParamsProvider implements LayoutParamsProvider {
        @Override
        public WindowManager.LayoutParams getLayoutParams() {
            return null;
        }
    }
}
