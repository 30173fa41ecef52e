/*
 * Opens an attachment preview or an attachment editor from an activity or fragment, passing a
 * Bundle of data and a request code that identifies the later result.
 */
package app.callback;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface FragmentCallback {
    FragmentCallback EMPTY = new NoOpFragmentCallback();

    void openAttachmentPreview(Activity activity, Fragment fragment, Bundle data, int requestCode);

    void openAttachmentEditor(Activity activity, Fragment fragment, Bundle data, int requestCode);

    /**
     * Default implementation that ignores both requests, so no screen opens and no result ever
     * comes back for the request code.
     */
    class NoOpFragmentCallback implements FragmentCallback {

        @Override
        public void openAttachmentPreview(Activity activity, Fragment fragment, Bundle data, int requestCode) {

        }

        @Override
        public void openAttachmentEditor(Activity activity, Fragment fragment, Bundle data, int requestCode) {

        }
    }
}
