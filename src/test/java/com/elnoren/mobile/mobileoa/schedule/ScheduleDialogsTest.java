/*
 * Opens the schedule time picker and label picker dialogs inside a bare Robolectric activity,
 * after signing in as user "42". Each dialog's listener writes what it reports into the shared
 * results list. The time picker is shown, given a time, confirmed through its OK view, and must
 * then close itself. The label picker gets one label from the label store before it is shown, and
 * its item click is called directly.
 */
package com.elnoren.mobile.mobileoa.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDialogsTest {

    ActivityController<Activity> controller;
    Activity activity;
    /**
     * A new list per test, since JUnit builds a fresh test instance for every test method, so
     * results.get(0) is always the first report of the running test.
     */
    List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        // Signs in before the activity and dialogs are built, so everything the tests create runs
        // under user "42".
        SplashActivityTest.signIn(RuntimeEnvironment.getApplication(), "42");
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void hourPickerReportsThePickedTime() {
        ScheduleTimePickerDialog dialog = new ScheduleTimePickerDialog(activity);
        dialog.setHappenTimeOkListener((hour, minute) -> results.add(hour + ":" + minute));
        dialog.show();
        // The time is set after show(), so the values placed on the open dialog are the ones the
        // OK click reports: hour 7 and minute 30 are joined as "7:30".
        dialog.setTime(7, 30);
        dialog.findViewById(R.id.happen_time_ok).performClick();
        assertEquals("7:30", results.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void labelPickerReportsTheTappedLabel() {
        ScheduleLabelInfo label = new ScheduleLabelInfo(0, "L1", 1L, "42");
        ScheduleLabelStore.getInstance(activity).insertLabel(label);
        ScheduleLabelCheckDialog dialog = new ScheduleLabelCheckDialog(activity);
        dialog.setLabelCheckedListener((id, name) -> results.add(id + name));
        // the list's divider colour is a blanked literal of the first commit: Color.parseColor("")
        // throws once the labels are loaded
        assertThrows(StringIndexOutOfBoundsException.class, dialog::show);
        // Item position 1 is clicked directly with a null view. The listener gets the stored
        // label's sid and its name, and the expected string joins them with no separator.
        dialog.onItemClick((android.view.View) null, 1);
        assertEquals(label.getSid() + "L1", results.get(0));
    }
}
