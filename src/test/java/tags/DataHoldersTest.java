/*
 * Tests three small shared holders. EventBus delivers TagState and TagHolder events to this test's
 * handlers by parameter type. VideoCache keeps one live item list that setters change in place.
 * PendingIds holds two ids that count as set only together. All three are process-wide static
 * state, so each test undoes what it sets.
 */
package tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnoren.mobile.study.home.mainpage2.video.bean.VideoItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ids.PendingIds;
import videocache.VideoCache;

public class DataHoldersTest {

    final List<Object> events = new ArrayList<>();

    /**
     * EventBus chooses a handler by its parameter type, not its method name.
     */
    @Subscribe
    public void onCancel(TagState state) {
        events.add(state);
    }

    @Subscribe
    public void onCancelled(TagHolder holder) {
        events.add(holder);
    }

    @Test
    public void eventsAreDeliveredByTheirOwnType() {
        EventBus.getDefault().register(this);
        try {
            EventBus.getDefault().post(new TagState("t", true));
            // Only one event arrives, so TagCarrier reaches neither handler. EventBus by default
            // also delivers an event to handlers of its supertypes, so TagCarrier is neither a
            // TagState nor a TagHolder.
            EventBus.getDefault().post(new TagCarrier("t"));
            assertEquals(1, events.size());
            assertTrue(((TagState) events.get(0)).getDelete());
        } finally {
            // The default bus is shared by the whole process, so a failed assertion must not leave
            // this test subscribed.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void theSharedVideoListIsUpdatedInPlace() {
        List<VideoItem> seen = VideoCache.getItems();
        VideoCache.setItems(Arrays.asList(new VideoItem(), new VideoItem()));
        VideoCache.setItems(null);
        // The list fetched before the setters sees both items, and the null call leaves them in
        // place.
        assertEquals(2, seen.size());
        VideoCache.clearItems();
        assertTrue(seen.isEmpty());
    }

    @Test
    public void pendingIdsAreSetOnlyWhenBothAre() {
        // An id of 0 still counts as set: once the second id is set, both are set.
        PendingIds.setFirst(0);
        assertFalse(PendingIds.isBothSet());
        PendingIds.setSecond(2);
        assertTrue(PendingIds.isBothSet());
        PendingIds.reset();
        assertFalse(PendingIds.isBothSet());
    }
}
