/*
 * Callback contract that passes the clicked Android View to a listener.
 */
package callbacks;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View v);
}
