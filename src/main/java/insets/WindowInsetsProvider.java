/*
 * Fragments observe the LiveData, so they receive the latest insets when they subscribe and on
 * every change.
 */
package insets;

import android.graphics.Rect;

import androidx.lifecycle.LiveData;

/**
 * A screen that hands its system bar insets to its fragments.
 */
public interface WindowInsetsProvider {

    LiveData<SystemInsets> getFitSystemInsets();

    class SystemInsets {
        public final Rect rect;

        public SystemInsets(Rect rect) {
            this.rect = rect;
        }
    }
}
