/*
 * Checks that PlayRecordManager keeps a playback position per video id and user, returns it until
 * the video is played to its end, and returns -1 for an item with no user or for null. tearDown
 * closes and clears the PlayerDatabase singleton and resets the manager, so each test starts with
 * empty storage.
 */
package playrecord;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elnoren.videoplayer.db.PlayerDatabase;
import com.elnoren.videoplayer.model.VideoItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayRecordManagerTest {

    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        if (PlayerDatabase.instance != null) {
            PlayerDatabase.instance.close();
            PlayerDatabase.instance = null;
        }
        PlayRecordManager.getInstance().reset();
    }

    private static VideoItem item(String id, String puid) {
        VideoItem item = new VideoItem();
        item.id = id;
        item.puid = puid;
        return item;
    }

    @Test
    public void aSavedPositionIsRestoredUntilTheVideoIsFinished() throws Exception {
        PlayRecordManager manager = PlayRecordManager.getInstance();
        assertEquals(0, manager.getPlayTime(app, item("v", "u")));
        manager.savePlayTime(app, item("v", "u"), 90, 120);
        // Saving happens off the test thread, so the read is polled until the stored 90 appears.
        await(() -> manager.getPlayTime(app, item("v", "u")) == 90);
        // The same id with another user reads 0, so records are keyed on both id and puid.
        assertEquals(0, manager.getPlayTime(app, item("v", "other")));
        // A position equal to the duration (120 of 120) counts as finished and brings the saved
        // position back to 0.
        manager.savePlayTime(app, item("v", "u"), 120, 120);
        await(() -> manager.getPlayTime(app, item("v", "u")) == 0);
    }

    @Test
    public void aVideoWithoutIdOrUserHasNoPosition() {
        PlayRecordManager manager = PlayRecordManager.getInstance();
        manager.savePlayTime(app, item("v", ""), 90, 120);
        // An empty puid gives -1 rather than 0, which separates "no record can exist" from "no
        // position saved yet".
        assertEquals(-1, manager.getPlayTime(app, item("v", "")));
        assertEquals(-1, manager.getPlayTime(app, null));
    }
}
