/*
 * Checks how ResourceVideoPlayer moves through its playlist under a listener that can veto moves:
 * the next button, the end of a video, and the collection button that opens a right-hand menu.
 * setUp gives the player two items, "a" and "b", each with one clarity URL. The listener answers
 * from the intercept and canFinish fields, so a test can flip its answers between calls.
 */
package com.elnoren.mobile.player.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elnoren.videoplayer.base.ABSBaseVideoPlayer;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.VideoAddress;
import com.elnoren.videoplayer.model.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import video.player.VideoManager;

@RunWith(RobolectricTestRunner.class)
public class ResourceVideoPlayerTest {

    private ActivityController<Activity> host;
    private ResourceVideoPlayer player;
    /**
     * Returned by interceptBack(); while true, the next button leaves the position unchanged.
     */
    private boolean intercept;
    /**
     * Returned by canFinish(); while false, completion holds the player on the current video.
     */
    private boolean canFinish;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup();
        player = new ResourceVideoPlayer(host.get());
        player.setVideoItems(Arrays.asList(video("a"), video("b")), false);
        player.setPlayerLisener(new ResourceVideoPlayer.PlaybackListener() {
            @Override
            public boolean interceptBack() {
                return intercept;
            }

            @Override
            public boolean canFinish() {
                return canFinish;
            }
        });
    }

    @After
    public void tearDown() {
        player.release();
        host.close();
        VideoManager.setInstance(null);
    }

    /**
     * The single clarity URL ends in the item's name, so videoUrl shows which item is loaded.
     */
    private static VideoItem video(String name) {
        ClarityItem clarity = new ClarityItem();
        clarity.setUrl("http://127.0.0.1:1/" + name);
        VideoAddress address = new VideoAddress();
        address.setCarityList(new ArrayList<>(Collections.singletonList(clarity)));
        VideoItem item = new VideoItem();
        item.setName(name);
        item.setAddress(address);
        return item;
    }

    @Test
    public void theNextButtonPlaysTheNextVideoUnlessTheListenerVetoes() {
        intercept = true;
        player.nextButton.performClick();
        assertEquals(0, player.playingPosition);
        intercept = false;
        player.nextButton.performClick();
        assertEquals(1, player.playingPosition);
        assertEquals("http://127.0.0.1:1/b", player.videoUrl);
    }

    @Test
    public void completionWaitsForTheListenerToLetItFinish() {
        // Set by hand so completion can be observed without starting playback.
        player.currentState = ABSBaseVideoPlayer.CURRENT_STATE_PLAYING;
        canFinish = false;
        // Refused: the state stays playing and the position stays 0; once allowed, the next call
        // moves to item 1.
        player.onPlayComplete();
        assertEquals(ABSBaseVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        assertEquals(0, player.playingPosition);
        canFinish = true;
        player.onPlayComplete();
        assertEquals(1, player.playingPosition);
    }

    @Test
    public void theCollectionButtonShowsTheRightMenu() {
        View menu = new TextView(host.get());
        player.setRightMenu(menu);
        // The menu view becomes the container's first child and the container is shown.
        player.collectionButton.performClick();
        assertSame(menu, player.rightMenuContainer.getChildAt(0));
        assertEquals(View.VISIBLE, player.rightMenuContainer.getVisibility());
        player.setCollectionButtonVisibility(false);
        assertEquals(View.GONE, player.collectionButton.getVisibility());
    }
}
