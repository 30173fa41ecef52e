/*
 * Starts DefaultFragmentActivity with the fragment's class name and arguments as extras, for a
 * result; the two entry points differ only in who receives onActivityResult.
 */
package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elnoren.core.DefaultFragmentActivity;

/**
 * Opens a fragment on a screen of its own, for a result.
 */
public class FragmentLauncher {

    public static void startFromFragment(Fragment from, Class<? extends Fragment> fragment, Bundle args, int requestCode) {
        // requireContext throws if the fragment is not attached; the result comes back to this
        // fragment's onActivityResult, not its activity's.
        from.startActivityForResult(intent(from.requireContext(), fragment, args), requestCode);
    }

    public static void startFromActivity(Activity from, Class<? extends Fragment> fragment, Bundle args, int requestCode) {
        from.startActivityForResult(intent(from, fragment, args), requestCode);
    }

    /**
     * The class goes by name, so the same intent works for any fragment type.
     */
    private static Intent intent(Context context, Class<? extends Fragment> fragment, Bundle args) {
        return new Intent(context, DefaultFragmentActivity.class)
                .putExtra(DefaultFragmentActivity.EXTRA_FRAGMENT, fragment.getName())
                .putExtra(DefaultFragmentActivity.EXTRA_ARGS, args);
    }
}
