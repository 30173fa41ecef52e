/*
 * The first test taps the classroom board and expects the app bar and bottom tabs to slide out and
 * hide. It then expects a page change to bring them back, and checks that the same hiding still
 * works after the activity is recreated. The second test drives UserStatusData: its status bit
 * flags, the return values of append and remove, the change timestamps, and posting to its
 * LiveData. Idling the main looper for a set time lets the bar animations run to completion before
 * visibility and translation are checked.
 */
package com.elnoren.mobile.conferencesw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.conferencehx.LessonMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {

    @Test
    public void tappingTheBoardHidesTheBarsAndAnotherPageBringsThemBack() {
        ActivityController<TestClassroomActivity> controller = Robolectric.buildActivity(TestClassroomActivity.class).setup();
        TestClassroomActivity activity = controller.get();
        // Idling first lets the pager indicator fill its tabs before the count of three is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.pagerIndicator.getTabCount());
        View board = activity.findViewById(R.id.surfaceView);
        board.performClick();
        // Two seconds of looper time let the hide animation finish, leaving the app bar moved up
        // by its full height.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, activity.appBarLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.bottomTabLayout.getVisibility());
        assertEquals(-activity.appBarLayout.getHeight(), activity.appBarLayout.getTranslationY(), 0.01);

        activity.viewPager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.appBarLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.bottomTabLayout.getVisibility());
        assertEquals(0, activity.appBarLayout.getTranslationY(), 0.01);

        // After recreate the pager is set back to page 0, so the board is the current page again
        // before it is tapped.
        activity = controller.recreate().get();
        activity.viewPager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.surfaceView).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, activity.appBarLayout.getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aParticipantsStatusChangesAreTimedAndPosted() {
        // The user starts with uid -1 and no member; setting a member whose puid is "77" makes
        // getUid return 77.
        UserStatusData user = new UserStatusData(-1, null);
        user.setLessonMember(new LessonMember() {{ puid = "77"; }});
        assertEquals(77, user.getUid());
        assertEquals("77", user.getPuid());
        // A fresh user holds both the audio-muted and video-muted flags, as containStatus with the
        // combined mask shows.
        assertTrue(user.containStatus(UserStatusData.AUDIO_MUTED | UserStatusData.VIDEO_MUTED));
        // removeStatus and appendStatus return true only when the flag actually changes. Removing
        // an absent flag, or appending one already present, returns false.
        assertTrue(user.removeStatus(UserStatusData.AUDIO_MUTED));
        assertFalse(user.removeStatus(UserStatusData.AUDIO_MUTED));
        assertFalse(user.containStatus(UserStatusData.AUDIO_MUTED));
        // After the removal, the change time queried with false is non-zero, while the one queried
        // with true is still 0.
        assertTrue(user.getStatusChangeTime(UserStatusData.AUDIO_MUTED, false) > 0);
        assertEquals(0, user.getStatusChangeTime(UserStatusData.AUDIO_MUTED, true));
        assertTrue(user.appendStatus(UserStatusData.DESK_SHARE));
        assertFalse(user.appendStatus(UserStatusData.VIDEO_MUTED));
        assertEquals(0, user.getVideoStopTime());
        // Status changes are posted to the LiveData; idling the main looper delivers the pending
        // value, which is the user object itself.
        ShadowLooper.idleMainLooper();
        assertSame(user, user.getLiveDataStatus().getValue());
        // A user built with uid 77 and no member equals this one, so equality here does not depend
        // on the member.
        assertEquals(new UserStatusData(77, null), user);
    }
}
