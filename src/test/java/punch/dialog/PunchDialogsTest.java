/*
 * Robolectric tests of the punch dialogs, all hosted by a MainTabActivity built in setUp and
 * closed in tearDown. Each dialog is built through its Builder, shown, and driven by clicking its
 * views. Listener calls are recorded as strings in heard, so both order and arguments can be
 * asserted. The remark test also serves a photo upload from a MockWebServer reached through
 * ApiRequest.SERVER_PROPERTY, which tearDown clears.
 */
package punch.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.office.bean.AbNormalDialogParams;
import com.elnoren.mobile.office.utils.FaceCameraTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PunchDialogsTest {

    ActivityController<MainTabActivity> host;
    Activity activity;
    /**
     * JUnit makes a new test object per test, so each test starts with an empty list.
     */
    List<String> heard = new ArrayList<>();

    AbnormalPunchDialog.PunchListener punchListener = new AbnormalPunchDialog.PunchListener() {
        @Override
        public void onUploadStart() {
            heard.add("upload");
        }

        @Override
        public void onUploadFailed() {
            heard.add("failed");
        }

        @Override
        public void onPunch(String content, String photoObjectId, boolean abnormal) {
            // Encodes a punch as content|photoObjectId|abnormal; an empty photo id gives a result
            // such as x||false.
            heard.add(content + "|" + photoObjectId + "|" + abnormal);
        }
    };

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(MainTabActivity.class).setup();
        activity = host.get();
    }

    @After
    public void tearDown() {
        host.close();
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
    }

    @Test
    public void theRemarkDialogPunchesWithTheRemarkAndItsUploadedPhoto() throws Exception {
        // FaceCameraTools gets null here, and this dialog is given no photo before confirm.
        AbnormalPunchDialog dialog = new AbnormalPunchDialog.Builder(activity).setParams(new AbNormalDialogParams(true, false))
                .setCameraTools(new FaceCameraTools(null)).setListener(punchListener).build();
        dialog.show();
        dialog.remarkInput.setText("x");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Without a photo, confirm punches at once with no upload, then closes the dialog.
        assertEquals(List.of("x||false"), heard);
        assertFalse(dialog.isShowing());

        MockWebServer server = new MockWebServer();
        // The upload reply carries objectId o1, which must reach the punch call.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"objectId\":\"o1\"}}"));
        server.start();
        // Set before confirm so the upload goes to this server.
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        FaceCameraTools camera = new FaceCameraTools(null);
        AbnormalPunchDialog withPhoto = new AbnormalPunchDialog.Builder(activity).setParams(new AbNormalDialogParams(false, true))
                .setCameraTools(camera).setListener(punchListener).build();
        withPhoto.show();
        // Hands the camera tool a photo path, and showPhoto then refreshes the dialog with it.
        camera.getImagePath(activity, Uri.fromFile(photo).toString());
        withPhoto.showPhoto(null);
        withPhoto.remarkInput.setText("y");
        withPhoto.findViewById(R.id.tv_confirm).performClick();
        // Waits up to five seconds for the upload request.
        assertEquals("/upload", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The upload reply arrives off the main thread, so this polls up to 50 times 20 ms, about
        // one second, draining the main looper each time so posted callbacks run.
        for (int i = 0; i < 50 && heard.size() < 3; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The upload start comes before the punch, which carries o1 and true as its last value.
        assertEquals(List.of("x||false", "upload", "y|o1|true"), heard);
        server.shutdown();
    }

    @Test
    public void cancellingTheRemarkDialogStopsTheCamera() throws Exception {
        FaceCameraTools camera = new FaceCameraTools(null);
        AbnormalPunchDialog dialog = new AbnormalPunchDialog.Builder(activity).setCameraTools(camera).setListener(punchListener).build();
        dialog.show();
        // Gives the camera a photo so the cancel path has something to drop.
        camera.getImagePath(activity, Uri.fromFile(File.createTempFile("photo", ".jpg")).toString());
        dialog.cancel();
        // Runs work the cancel posted to the main looper before checking that no photo is held.
        ShadowLooper.idleMainLooper();
        assertFalse(camera.hasPhoto());
    }

    @Test
    public void theConfirmDialogAnswersOnceAndCloses() {
        PunchConfirmDialog dialog = new PunchConfirmDialog.Builder(activity).setMessage("Update?")
                .setListener(new PunchConfirmDialog.ConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        heard.add("confirm");
                    }

                    @Override
                    public void onCancel() {
                        heard.add("cancel");
                    }
                }).build();
        dialog.show();
        assertEquals("Update?", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // Confirm calls onConfirm once, never onCancel, and closes the dialog.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(List.of("confirm"), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSuccessDialogNamesThePunch() {
        // With setPunchCard true the hint is built from the name format string; with false it uses
        // the after-work string.
        PunchSuccessDialog onDuty = new PunchSuccessDialog.Builder(activity).setTime("09:01").setPunchCard(true)
                .setPunchName("Morning").build();
        onDuty.show();
        assertEquals(activity.getString(R.string.punch_success_by_name, "Morning"),
                ((TextView) onDuty.findViewById(R.id.punch_card_hint_textview)).getText().toString());
        PunchSuccessDialog offDuty = new PunchSuccessDialog.Builder(activity).setPunchCard(false).build();
        offDuty.show();
        assertEquals(activity.getString(R.string.punch_after_work_success),
                ((TextView) offDuty.findViewById(R.id.punch_card_hint_textview)).getText().toString());
        // The acknowledge button closes the dialog.
        offDuty.findViewById(R.id.iknowTv).performClick();
        assertFalse(offDuty.isShowing());
    }

    @Test
    public void theHintDialogQuitsItsScreenOrRunsItsAction() {
        // In quit mode a click on the text closes the dialog and finishes the host activity.
        HintDialog quit = new HintDialog.Builder(activity).setMessage("m").setQuit(true).build();
        quit.show();
        quit.textView.performClick();
        assertFalse(quit.isShowing());
        assertTrue(activity.isFinishing());

        // In confirm mode the text shows the given label, and a click on it runs the listener.
        HintDialog action = new HintDialog.Builder(activity).setConfirm(true).setText("Go").setListener(v -> heard.add("go")).build();
        action.show();
        assertEquals("Go", action.textView.getText().toString());
        action.textView.performClick();
        assertEquals(List.of("go"), heard);
    }
}
