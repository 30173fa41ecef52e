/*
 * Builds intents for FragmentHostActivity that carry the fragment class name and its argument
 * bundle, and starts them for a result.
 */
package fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Opens a fragment on its own screen, FragmentHostActivity.
 */
public class FragmentLauncher {

    /**
     * A null args is stored as is; the host then falls back to the intent's extras.
     */
    public static Intent intent(Activity activity, Class<? extends Fragment> fragmentClass, Bundle args) {
        return new Intent(activity, FragmentHostActivity.class)
                .putExtra(FragmentHostActivity.EXTRA_FRAGMENT, fragmentClass.getName())
                .putExtra(FragmentHostActivity.EXTRA_ARGS, args);
    }

    public static void startForResult(Activity activity, Class<? extends Fragment> fragmentClass, Bundle args, int requestCode) {
        activity.startActivityForResult(intent(activity, fragmentClass, args), requestCode);
    }
}
