/*
 * Drives VoiceUploadManager against a MockWebServer while it queues a voice recording and uploads
 * it. It reports start, success, error and missing-file outcomes to AttachmentListener callbacks
 * and as VoiceUploadEvent posts on the default EventBus. setUp clears the manager singleton, its
 * static queue and listener collections and the note DAO singletons, so each test begins empty. It
 * also points ApiRequest at the server through a system property. Outcomes land in one list,
 * heard, which tests read after await or, for synchronous paths, right after the call.
 */
package com.elnoren.mobile.chat.manager;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.bean.UploadAttachment;
import com.elnoren.mobile.attachment.model.AttVoice;
import com.elnoren.mobile.note.Note;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import attachment.AttachmentSource;
import dao.CooperateNoteDao;
import dao.NoteDao;
import event.VoiceUploadEvent;
import observer.AttachmentListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class VoiceUploadManagerTest {

    final Application app = RuntimeEnvironment.getApplication();
    final MockWebServer server = new MockWebServer();
    /**
     * Shared log of listener callbacks and EventBus events, in arrival order.
     */
    final List<String> heard = new ArrayList<>();
    VoiceUploadManager manager;

    final AttachmentListener listener = new AttachmentListener() {
        @Override
        public void onUploadStart(UploadAttachment attachment) {
            heard.add("start");
        }

        @Override
        public void onUploadProgress(UploadAttachment attachment, int upload, int total) {
        }

        @Override
        public void onUploadSuccess(UploadAttachment attachment) {
            heard.add("success " + attachment.getAttachment().getAtt_voice().getObjectId2());
        }

        @Override
        public void onUploadError(UploadAttachment attachment) {
            heard.add("error");
        }

        @Override
        public void onFileMissing(UploadAttachment attachment) {
            heard.add("missing");
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        // These singletons and static collections outlive a single test, so they are reset before
        // the next getInstance creates a fresh manager.
        VoiceUploadManager.instance = null;
        VoiceUploadManager.uploadAttachments.clear();
        VoiceUploadManager.listeners.clear();
        NoteDao.instance = null;
        CooperateNoteDao.instance = null;
        manager = VoiceUploadManager.getInstance(app);
        // Registering this test object lets onVoiceUpload record each VoiceUploadEvent. tearDown
        // unregisters it so the default bus holds no test object afterwards.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    @Subscribe
    public void onVoiceUpload(VoiceUploadEvent event) {
        heard.add("event " + event.id + " " + event.status);
    }

    /**
     * Builds an attachment of type 26 whose voice points at a local file, the form in which the
     * manager uploads it.
     */
    static Attachment voice(String path) {
        Attachment attachment = new Attachment();
        attachment.attachmentType = 26;
        attachment.att_voice = new AttVoice();
        attachment.att_voice.local_Path = path;
        return attachment;
    }

    static UploadAttachment upload(Attachment attachment, String id, int from) {
        UploadAttachment upload = new UploadAttachment();
        upload.setAttachment(attachment);
        upload.setId(id);
        upload.setFrom(from);
        upload.setAttachmentType(26);
        return upload;
    }

    /**
     * Writes three bytes to a temp file with the suffix .amr, and that suffix becomes the uploaded
     * voice's type.
     */
    String recording() throws Exception {
        File file = File.createTempFile("rec", ".amr");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file.getPath();
    }

    @Test
    public void anUploadedVoiceOfANewNoteGetsItsObjectId() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"objectId\":\"o1\"}}"));
        manager.addListener(listener);
        UploadAttachment upload = upload(voice(recording()), "", AttachmentSource.NOTE);
        // The same object enqueued twice counts as one pending upload, and only one request
        // reaches the server.
        manager.enqueueUpload(upload);
        manager.enqueueUpload(upload);
        assertEquals(1, manager.getPendingCount());
        assertEquals("/upload", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        await(() -> heard.contains("success o1"));
        assertEquals("start", heard.get(0));
        AttVoice voice = upload.getAttachment().getAtt_voice();
        assertEquals("amr", voice.getType());
        // After success the voice keeps its type, has its local path cleared, and nothing remains
        // pending or in the static map.
        assertNull(voice.getLocal_Path());
        assertEquals(0, manager.getPendingCount());
        assertTrue(VoiceUploadManager.uploadAttachments.isEmpty());
    }

    @Test
    public void aStoredNoteGetsTheServerIdAndTheOneTimeListenerLeaves() throws Exception {
        String path = recording();
        Note note = new Note();
        note.id = "n1";
        note.cid = "c1";
        note.attachment = new ArrayList<>();
        note.attachment.add(voice(path));
        // Stores note n1 holding a voice with the same path, so the upload can find and update the
        // stored copy.
        NoteDao.getInstance(app).update(note);
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"objectId\":\"o2\"}}"));
        UploadAttachment upload = upload(voice(path), "n1", AttachmentSource.NOTE);
        // uploadWithListener attaches the listener for this upload only; it is gone from the
        // static listeners once success is reported.
        manager.uploadWithListener(upload, listener);
        await(() -> heard.contains("success o2"));
        AttVoice stored = NoteDao.getInstance(app).findById("n1").getAttachment().get(0).getAtt_voice();
        assertEquals("o2", stored.getObjectId2());
        assertNull(stored.getLocal_Path());
        assertTrue(VoiceUploadManager.listeners.isEmpty());

        // Note n3 is stored with a null attachment list, yet the upload still succeeds and the
        // listener still leaves.
        note.id = "n3";
        note.attachment = null;
        NoteDao.getInstance(app).update(note);
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"objectId\":\"o3\"}}"));
        manager.uploadWithListener(upload(voice(recording()), "n3", AttachmentSource.NOTE), listener);
        await(() -> heard.contains("success o3"));
        assertTrue(VoiceUploadManager.listeners.isEmpty());
    }

    @Test
    public void aVoiceAlreadyUploadedOrStillPendingAnswersItsListener() throws Exception {
        Attachment sent = voice(recording());
        // A voice that already has an objectId is answered at once with success and sends no
        // request, so right after the call the log holds only that entry.
        sent.att_voice.objectId2 = "o0";
        manager.uploadWithListener(upload(sent, "", AttachmentSource.NOTE), listener);
        assertEquals(List.of("success o0"), heard);

        String path = recording();
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"objectId\":\"o4\"}}"));
        // The same path is queued first and then requested with a listener. The listener is joined
        // to the pending upload, answered with o4, and then removed.
        manager.enqueueUpload(upload(voice(path), "", AttachmentSource.NOTE));
        manager.uploadWithListener(upload(voice(path), "", AttachmentSource.NOTE), listener);
        await(() -> heard.contains("success o4"));
        assertTrue(VoiceUploadManager.listeners.isEmpty());
    }

    @Test
    public void aFailedUploadMarksTheMessageFailedAndStaysFinished() throws Exception {
        // A 500 response makes the upload fail.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        manager.addListener(listener);
        Attachment attachment = voice(recording());
        manager.addVoiceUpload(attachment, "m1", AttachmentSource.COOPERATE_NOTE);
        await(() -> heard.contains("error"));
        // The failure reaches the listener, an EventBus event for m1 with status 2, and
        // ChatCache's status map. getUploadStatus then returns 1, and nothing stays pending.
        assertTrue(heard.contains("event m1 2"));
        assertEquals(Integer.valueOf(2), ChatCache.getInstance().statuses.get("m1"));
        assertEquals(1, manager.getUploadStatus(attachment, AttachmentSource.COOPERATE_NOTE, "m1"));
        assertEquals(0, manager.getPendingCount());
        // A success body cut off mid-transfer still ends in an event with status 2.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"objectId\":\"o3\"}}")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        manager.addVoiceUpload(voice(recording()), "m3", AttachmentSource.COOPERATE_NOTE);
        await(() -> heard.contains("event m3 2"));
    }

    @Test
    public void aMissingRecordingMarksTheStoredVoiceFailed() throws Exception {
        // The file is never created in the cache directory.
        String path = new File(app.getCacheDir(), "gone.amr").getPath();
        Note note = new Note();
        note.id = "n2";
        note.attachment = new ArrayList<>();
        note.attachment.add(voice(path));
        CooperateNoteDao.getInstance(app).update(note);
        manager.addListener(listener);
        // The missing file is reported synchronously through onFileMissing, with no request. The
        // stored copy's voice status changes to 2 only later, hence the await, and getUploadStatus
        // then returns -1.
        manager.addVoiceUpload(voice(path), "n2", AttachmentSource.COOPERATE_NOTE);
        assertEquals(List.of("missing"), heard);
        await(() -> CooperateNoteDao.getInstance(app).findById("n2").getAttachment().get(0).getAtt_voice().status == 2);
        assertEquals(-1, manager.getUploadStatus(voice(path), AttachmentSource.COOPERATE_NOTE, "n2"));
    }
}
