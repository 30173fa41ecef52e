/*
 * Robolectric checks of two scan helpers. The code input screen finishes with a result only once
 * the typed text is not blank, and it hands back the trimmed text. The auto-fitting preview
 * surface keeps its aspect ratio by growing one side past the measure spec, so the preview is
 * cropped rather than shrunk.
 */
package com.elnoren.android.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScanHelpersTest {

    @Test
    public void inputCodeReturnsTheTrimmedCode() {
        try (ActivityController<InputCodeActivity> c = Robolectric.buildActivity(InputCodeActivity.class).setup()) {
            InputCodeActivity activity = c.get();
            // A blank entry must not close the screen, so the activity stays open with no result
            // set.
            activity.inputField.setText("   ");
            activity.confirmButton.performClick();
            assertFalse(activity.isFinishing());
            // The padded " 978 " must come back as "978" under INPUT_CODE_KEY with RESULT_OK.
            activity.inputField.setText(" 978 ");
            activity.confirmButton.performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("978", shadowOf(activity).getResultIntent().getStringExtra(InputCodeActivity.INPUT_CODE_KEY));
        }
    }

    @Test
    public void previewKeepsItsRatioByCropping() {
        AutoFitSurfaceView view = new AutoFitSurfaceView(RuntimeEnvironment.getApplication());
        view.setAspectRatio(4, 3);
        // Portrait spec 1080x1920 at 4:3: the height stays 1920 and the width becomes 1920*3/4 =
        // 1440, wider than the 1080 offered.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertEquals(1440, view.getMeasuredWidth());
        assertEquals(1920, view.getMeasuredHeight());
        // Landscape spec 1920x1080: the width stays 1920 and the height becomes 1920*3/4 = 1440.
        // The ratio is applied long side to short side in either orientation.
        view.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        assertEquals(1920, view.getMeasuredWidth());
        assertEquals(1440, view.getMeasuredHeight());
    }
}
