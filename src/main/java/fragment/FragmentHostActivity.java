/*
 * Generic host screen that instantiates a fragment by class name from its intent and sets its
 * arguments. It then either shows the fragment as a dialog or adds it over the content view.
 */
package fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elnoren.library.app.BaseActivity;

/**
 * Shows the fragment named by the "fragment" extra, with the "args" extra (or else the screen's
 * own extras) as its arguments; a dialog fragment is shown as a dialog.
 */
public class FragmentHostActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT = "fragment";
    public static final String EXTRA_ARGS = "args";

    /**
     * An intent aimed at a Fragment class opens that fragment here, with the intent's extras.
     */
    public static Intent wrap(Context context, Intent intent) {
        // Copies all of the original intent's extras, then records the target's class name under
        // EXTRA_FRAGMENT; the original intent must name a component.
        return new Intent(context, FragmentHostActivity.class)
                .putExtras(intent)
                .putExtra(EXTRA_FRAGMENT, intent.getComponent().getClassName());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would create a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = getIntent().getBundleExtra(EXTRA_ARGS);
        // The default fragment factory needs a public no-argument constructor on the named class.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
        // Without an args bundle, the fragment receives all of the intent's extras, EXTRA_FRAGMENT
        // included.
        fragment.setArguments(args != null ? args : getIntent().getExtras());
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(getSupportFragmentManager(), EXTRA_FRAGMENT);
        } else {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, EXTRA_FRAGMENT).commit();
        }
    }
}
