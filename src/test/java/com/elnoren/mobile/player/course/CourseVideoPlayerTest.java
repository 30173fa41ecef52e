/*
 * Drives CourseVideoPlayer inside a bare Robolectric Activity and checks the course rules it
 * enforces: a seek cap at the furthest point watched, a speed lock, the bullet-comment toggle,
 * hand-off to full screen during preparation, and the line and clarity settings dialog. Each test
 * builds a fresh player in setUp. tearDown calls release() and resets the shared VideoManager
 * singleton, so no playback state crosses tests. Tests that need playback call play(), which
 * registers media with ShadowMediaPlayer before starting and then drains the main looper so the
 * prepare callbacks run.
 */
package com.elnoren.mobile.player.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.elnoren.fanya.aphone.ui.video.VideoLineBean;
import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.player.course.model.CourseVideo;
import com.elnoren.videoplayer.base.ABSBaseVideoPlayer;
import com.elnoren.videoplayer.model.ClarityItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import listener.DanmuListener;
import prefs.SharedPrefs;
import video.player.VideoManager;

@RunWith(RobolectricTestRunner.class)
public class CourseVideoPlayerTest {

    private static final String URL = "http://127.0.0.1:1/course.mp4";

    private ActivityController<Activity> host;
    private CourseVideoPlayer player;

    @Before
    public void setUp() {
        // Cleared before the player is built as well, so a manager left over from an earlier test
        // is not reused.
        VideoManager.setInstance(null);
        host = Robolectric.buildActivity(Activity.class).setup();
        player = new CourseVideoPlayer(host.get());
        host.get().setContentView(player);
    }

    @After
    public void tearDown() {
        player.release();
        host.close();
        VideoManager.setInstance(null);
    }

    private void play() {
        // Registers a 60000 ms duration with no preparation delay for this exact data source;
        // without it the shadow player has no media to prepare for URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ClarityItem clarity = new ClarityItem();
        clarity.setUrl(URL);
        clarity.setClarityString("720");
        player.playClarity(clarity, false, "course");
        player.startPlayLogic();
        // Preparing and starting are posted to the main looper, so idling here is what brings the
        // player to the playing state that callers assert on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theProgressBarStopsAtTheFurthestPointWatched() {
        // Tracing ahead is barred and the cap is 10000 ms, so a drag to 20000 is pulled back to
        // 10000 and the seek label shows "00:10", ten seconds.
        player.setCanTraceAfter(false);
        player.setLastPlayedProgressMax(10000);
        SeekBar seekBar = player.progressBar;
        seekBar.setMax(60000);
        player.onProgressChanged(seekBar, 20000, true);
        assertEquals(10000, seekBar.getProgress());
        assertEquals("00:10", player.seekCurrentTimeView.getText().toString());
        // The listener is called directly, so the bar only moves when the player resets it; 5000
        // is under the cap and leaves the bar where the first clamp put it.
        player.onProgressChanged(seekBar, 5000, true);
        assertEquals(10000, seekBar.getProgress());
    }

    @Test
    public void aDragPastTheFurthestPointSeeksOnlyToIt() {
        player.setCanTraceAfter(false);
        play();
        assertEquals(ABSBaseVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        List<Long> seeks = new ArrayList<>();
        player.setOnTouchSurfaceListener(new TouchSurfaceListener() {
            @Override
            public void onSeekTo(long position) {
                seeks.add(position);
            }

            @Override
            public void onTouchSeekEnd(boolean success, int position) {
            }

            @Override
            public void onHideControls() {
            }

            @Override
            public void onTouchDown() {
            }
        });
        player.setLastPlayedProgressMax(10000);
        // touchSurfaceDown opens a gesture, and setting changingPosition and seekTimePosition by
        // hand puts the player in the state a horizontal drag to 30000 ms leaves, so
        // touchSurfaceUp takes the seek path.
        player.touchSurfaceDown(0, 0);
        player.changingPosition = true;
        player.seekTimePosition = 30000;
        player.touchSurfaceUp();
        // The listener sees exactly one seek, clamped from 30000 to the 10000 cap.
        assertEquals(Arrays.asList(10000L), seeks);
        // Idling lets the posted seek reach the manager before its position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VideoManager.getInstance().getCurrentPosition() >= 10000);
        assertEquals(player.getContext().getString(R.string.course_player_drag_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, player.getRewindNextButton().getVisibility());
    }

    @Test
    public void aPlayerTakenFullScreenWhilePreparingPlaysThereFromItsStart() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        player.setUp(URL, false, "course");
        // Set before startPlayLogic, so the start offset is still pending while the media
        // prepares.
        player.seekOnStart = 5000;
        player.startPlayLogic();
        // Taken before the looper is idled, so the hand-off happens mid-prepare; the full-screen
        // copy must finish preparing, start playing and still honour the 5000 ms offset.
        ABSBaseVideoPlayer full = player.startWindowFullscreen(host.get(), false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ABSBaseVideoPlayer.CURRENT_STATE_PLAYING, full.currentState);
        assertTrue(VideoManager.getInstance().getCurrentPosition() >= 5000);
        // Leaving full screen must leave the small player marked as prepared.
        player.onBackFullscreen();
        assertTrue(player.prepared);
    }

    @Test
    public void barredSpeedKeepsTheSpeedAndOnlyShowsATip() {
        play();
        player.setCanSpeed(false);
        player.setLastPlayedProgressMax(0);
        player.setProgressAndTime(1000, 1000, 60000);
        player.speedButton.performClick();
        assertEquals(player.getContext().getString(R.string.course_player_speed_tips), ShadowToast.getTextOfLatestToast());
        // An empty right container means the speed menu was never opened.
        assertTrue(player.getRightContainer().getChildCount() == 0);
    }

    @Test
    public void theDanmuIconTurnsBulletCommentsOnAndOff() {
        List<Boolean> switches = new ArrayList<>();
        player.setDanmuListener(new DanmuListener() {
            @Override
            public void onDanmuSwitch(boolean open) {
                switches.add(open);
            }

            @Override
            public void onWriteDanmu() {
            }
        });
        player.setDanmuDisplayModes(false, true);
        player.danmuImage.performClick();
        assertEquals(View.VISIBLE, player.danmakuView.getVisibility());
        player.danmuImage.performClick();
        assertEquals(View.INVISIBLE, player.danmakuView.getVisibility());
        // Each click reports the new state to the listener, in click order.
        assertEquals(Arrays.asList(true, false), switches);
    }

    /**
     * The URL joins the line name and the pixel label, so videoUrl shows which line and clarity
     * were picked, e.g. the first line at 720 gives the base plus that name plus "720".
     */
    private static VideoLineBean line(String line, String px, int networkType) {
        VideoLineBean bean = new VideoLineBean();
        bean.line = line;
        bean.px = px;
        bean.lineUrl = "http://127.0.0.1:1/" + line + px;
        bean.networkType = networkType;
        return bean;
    }

    @Test
    public void linesAreGroupedAndTheChosenLineKeepsTheClarity() {
        // The preference file name carries the signed-in user id 42, so the stored default line is
        // kept per user.
        SplashActivityTest.signIn(host.get().getApplication(), "42");
        SharedPrefs.getPreferences(host.get(), "course_player_42").edit().putInt("default_line", 2).commit();
        CourseVideo video = new CourseVideo();
        video.videoLines = Arrays.asList(line("本校线路", "720", 1), line("本校线路", "1080", 1), line("公网线路", "720", 2));
        // Outer keys are line names and inner keys pixel labels, both in first-seen order: two
        // lines, the first holding 720 and then 1080.
        Map<String, Map<String, VideoLineBean>> groups = player.groupVideoLines(video.videoLines);
        assertEquals(Arrays.asList("本校线路", "公网线路"), new ArrayList<>(groups.keySet()));
        assertEquals(Arrays.asList("720", "1080"), new ArrayList<>(groups.get("本校线路").keySet()));

        List<VideoLineBean> synced = new ArrayList<>();
        player.setOnLineSync(synced::add);
        ClarityItem clarity = new ClarityItem();
        clarity.setClarityString("720");
        player.clarityHolder.setClarityItem(clarity);
        player.showSettingDialog(video);
        assertTrue(player.settingDialog.isShowing());
        // row() returns null when nothing matches, so this call throws and fails the test unless a
        // 720 row is shown.
        row(player.settingDialog.getWindow().getDecorView(), "720").getText();
        // Picking the first line keeps the current 720 clarity: the sync listener and the player
        // both get that line's 720 URL, the stored default line changes from 2 to 1, and the
        // dialog closes.
        row(player.settingDialog.getWindow().getDecorView(), "本校线路").performClick();
        assertEquals("http://127.0.0.1:1/本校线路720", synced.get(0).getLineUrl());
        assertEquals("http://127.0.0.1:1/本校线路720", player.videoUrl);
        assertEquals(1, SharedPrefs.getPreferences(host.get(), "course_player_42").getInt("default_line", -1));
        assertFalse(player.settingDialog.isShowing());
        player.setCanSpeed(false);
        player.showSettingDialog(video);
        // With speed barred, picking 2.0X keeps the speed at 1 and only shows the speed tip.
        row(player.settingDialog.getWindow().getDecorView(), "2.0X").performClick();
        assertEquals(1f, player.clarityHolder.getSpeedItem().getSpeed(), 0f);
        assertEquals(player.getContext().getString(R.string.course_player_speed_tips), ShadowToast.getTextOfLatestToast());
        // The second line has only a 720 entry, so asking for 1080 there falls back to its 720
        // URL.
        player.clarityHolder.getClarityItem().setClarityString("1080");
        player.showSettingDialog(video);
        row(player.settingDialog.getWindow().getDecorView(), "公网线路").performClick();
        assertEquals("http://127.0.0.1:1/公网线路720", player.videoUrl);
    }

    /** The first row of the dialog with that text. */
    private static TextView row(View view, String text) {
        // Searches depth first, a parent before its children; the whole text must match, and
        // buttons count because they are TextViews.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
