/*
 * Declares two entry points: one opens an editor for a result under a request code, and one opens
 * a viewer from a Bundle. EMPTY is a shared implementation whose bodies do nothing.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface EditorLauncher {

    EditorLauncher EMPTY = new NoOpEditorLauncher();

    void openEditor(Activity mContext, Fragment mFragment, Bundle data, int request_code_option_edit);

    void openViewer(Context context, Bundle bundle);

    class NoOpEditorLauncher implements EditorLauncher {

        @Override
        public void openEditor(Activity mContext, Fragment mFragment, Bundle data, int request_code_option_edit) {

        }

        @Override
        public void openViewer(Context context, Bundle bundle) {

        }
    }
}
