/*
 * Starts SelectSmailAndTransBgActivity from the Fragment, so the result comes back to that
 * Fragment under requestCode. When the Fragment's context is an Activity, it then passes zero
 * resources to cancel the transition animation.
 */
package ui.launcher;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elnoren.mobile.group.topic.SelectSmailAndTransBgActivity;

public class SelectSmailLauncher implements l8.SmileyPickerLauncher {
    @Override
    public void launch(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SelectSmailAndTransBgActivity.class);
        fragment.startActivityForResult(intent, requestCode);
        if (fragment.getContext() instanceof Activity){
            fragment.getActivity().overridePendingTransition(0, 0);
        }
    }
}
