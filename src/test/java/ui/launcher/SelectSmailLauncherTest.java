/*
 * Tests SelectSmailLauncher end to end. A fragment attached to a host activity launches the
 * picker, and the intent Robolectric recorded is then used to build SelectSmailAndTransBgActivity.
 * Clicking the first smiley in that screen must finish it with RESULT_OK and the drawable id in
 * the "rid" extra.
 */
package ui.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.topic.SelectSmailAndTransBgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SelectSmailLauncherTest {

    @Test
    public void thePickerOpensAndReturnsThePickedSmiley() {
        Intent started;
        try (ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup()) {
            Fragment fragment = new Fragment();
            // commitNow attaches the fragment at once, so the launcher can start an activity from
            // it. The start is recorded on the host activity, which is why the shadow of the host
            // is queried.
            host.get().getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
            new SelectSmailLauncher().launch(fragment, 7);
            started = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        }
        assertEquals(SelectSmailAndTransBgActivity.class.getName(), started.getComponent().getClassName());
        try (ActivityController<SelectSmailAndTransBgActivity> picker =
                     Robolectric.buildActivity(SelectSmailAndTransBgActivity.class, started).setup()) {
            ViewGroup panel = (ViewGroup) picker.get().smileFragment.getView();
            // The first child of the smiley fragment's view stands for R.drawable.smile, as the
            // result extra shows.
            panel.getChildAt(0).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
            // The default of 0 makes a missing "rid" extra fail the check rather than pass.
            assertEquals(R.drawable.smile, shadowOf(picker.get()).getResultIntent().getIntExtra("rid", 0));
        }
    }
}
