/*
 * Tests VideoManager's routing of player callbacks. Player records each PlayerListener call in the
 * shared calls list as "name event", so one list shows which listener was called and in what
 * order. The first test drives exitFullScreen against a real activity whose content view carries
 * R.id.full_id. The second checks pause, seek-on-start and release across a copied manager.
 * tearDown clears the shared instance between tests.
 */
package video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elnoren.videoplayer.R;
import com.elnoren.videoplayer.base.ABSVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import video.listener.PlayerListener;

@RunWith(RobolectricTestRunner.class)
public class VideoManagerTest {

    /**
     * Shared by every Player of a test, so the order of calls across players can be compared in
     * one assertion.
     */
    final List<String> calls = new ArrayList<>();

    class Player implements PlayerListener {
        final String name;

        Player(String name) {
            this.name = name;
        }

        public void onBackFullscreen() {
            calls.add(name + " back");
        }

        public void onVideoPause() {
            calls.add(name + " pause");
        }

        public void onVideoResume() {
            calls.add(name + " resume");
        }

        public void onVideoResume(boolean seek) {
            calls.add(name + " resume " + seek);
        }

        public void onCompletion() {
            calls.add(name + " complete");
        }
    }

    @After
    public void tearDown() {
        // Both tests register listeners on the process-wide instance, so the one a test used is
        // set back to null afterwards.
        VideoManager.setInstance(null);
    }

    @Test
    public void leavingFullScreenTellsTheSmallPlayer() {
        Player small = new Player("small");
        Player full = new Player("full");
        VideoManager.getInstance().setListener(small);
        // After small and then full are set, only small hears the exit from full screen, as the
        // final assertion expects.
        VideoManager.getInstance().setListener(full);
        try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
            Activity activity = controller.get();
            // No view with R.id.full_id exists yet, so there is no full screen to leave and false
            // comes back.
            assertFalse(VideoManager.exitFullScreen(activity));
            ABSVideoPlayer player = new ABSVideoPlayer(activity, null);
            // Full screen is detected by a view with this id in the activity's content, so setting
            // the id is what makes the next check true.
            player.setId(R.id.full_id);
            activity.setContentView(player);
            assertTrue(VideoManager.isFullScreenShowing(activity));
            assertTrue(VideoManager.exitFullScreen(activity));
            assertEquals(List.of("small back"), calls);
        }
    }

    @Test
    public void playbackCallsGoToTheCurrentPlayer() {
        Player player = new Player("p");
        VideoManager.getInstance().setListener(player);
        // Goes to the current listener as onVideoPause, logged as "p pause".
        VideoManager.pausePlayer();
        // Turns into onVideoResume(true) on the current listener, logged as "p resume true".
        VideoManager.setSeekOnStart(true);
        Player copy = new Player("copy");
        VideoManager.setInstance(VideoManager.copyWithListener(copy));
        // Only the copy's listener completes: "copy complete" is logged and p gets no completion.
        VideoManager.releaseAll();
        assertEquals(List.of("p pause", "p resume true", "copy complete"), calls);
    }
}
