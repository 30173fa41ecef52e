/*
 * Robolectric checks of the EMPTY instances of the app's bridge interfaces. The launchers must
 * start no activity. The queries answer null, false, zero, an empty string or an empty array. The
 * contact picker hands out a fresh, mutable list on each call. The flag provider answers supported
 * with code 0.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.ContactPersonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the bridges' do-nothing instances answer while no part of the app stands behind them:
 * callers branch on these answers.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void emptyBridgesOpenNothingAndAnswerNothing() {
        assertNull(ActionLauncher.EMPTY.buildShareIntent(app, new ArrayList<>()));
        ChatCallback.EMPTY.openChatWithUser(app, "u", "p");
        EditorLauncher.EMPTY.openViewer(app, new Bundle());
        GroupNavigator.EMPTY.openTopicDetail(app, "t", "b", "n");
        // One check covers the launch calls above: if any of them had started an activity,
        // Robolectric's shadow application would hold it as the next started activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The attachment URL is an empty string rather than null.
        assertEquals("", AttachmentHelper.EMPTY.attachmentUrl(new Attachment()));
        assertFalse(AttachmentHelper.EMPTY.handleActivityResult(1, 0, null));
        assertEquals(0, AttachmentController.EMPTY.getDuration(new Attachment()));
        assertNull(AttachmentController.EMPTY.getPlayVoiceAttachments());
        assertNull(CloudDiskManager.EMPTY.listCloudFiles("x", new Account()));
        assertFalse(CloudDiskManager.EMPTY.isCloudFile(new Attachment()));
        assertNull(EditorCallback.EMPTY.loadEditorData("e", false));
        assertNull(ImagePreviewer.EMPTY.parseImagePath(new Intent()));
        assertNull(FlowerDialog.EMPTY.createDialog(app));
        // buildRatios gives a zero-length array even for a null argument, so a loop over the
        // result runs zero times.
        assertEquals(0, FlowerDialog.EMPTY.buildRatios(app, null).length);
        assertNull(ResultParser.EMPTY.parseResult(new Intent()));
    }

    @Test
    public void emptyContactPickerGivesListsCallersMayFill() {
        List<ContactPersonInfo> found = ContactPicker.EMPTY.searchContacts(app, "a");
        found.add(new ContactPersonInfo());
        // The item added to the first result does not appear in the second, so each call returns a
        // new list rather than a shared one.
        assertTrue(ContactPicker.EMPTY.searchContacts(app, "a").isEmpty());
        // The list of selected contacts takes add without throwing, so it is mutable.
        ContactPicker.EMPTY.getSelectedContacts(new Bundle()).add(new ContactPersonInfo());
        assertEquals(0, ContactPicker.EMPTY.countMembers("c"));
    }

    @Test
    public void emptyFlagProviderSupportsAll() {
        // The empty flag provider claims support, with code 0.
        assertTrue(FlagProvider.EMPTY.isSupported());
        assertEquals(0, FlagProvider.EMPTY.getCode());
    }
}
