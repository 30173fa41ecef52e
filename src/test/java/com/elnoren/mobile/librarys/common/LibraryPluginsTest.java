/*
 * Tests several plugin classes from this package under Robolectric, with ApiRequest pointed at a
 * MockWebServer through a system property. SelectNoteProvider reads picked notes from DataHolder,
 * and FlowerDialogHelper builds and fills the flower dialog and loads its config. EditorDownloader
 * fetches files through the download library, ClassTopicNavigator opens discussion, topic and
 * class-picker screens, and CloudDiskAdapter routes uploads, upload listeners and user-token
 * requests. setUp starts the server and a resumed AppCompatActivity that serves as the host
 * screen. tearDown clears the upload mirror config and the upload managers' singletons and static
 * listener collections, so no test sees another's state. Callbacks from all tests append to
 * events, which tests check after await.
 */
package com.elnoren.mobile.librarys.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoren.core.DefaultFragmentActivity;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.bean.UploadAttachment;
import com.elnoren.mobile.attachment.model.AttVideo;
import com.elnoren.mobile.attachment.model.AttVoice;
import com.elnoren.mobile.chat.manager.AttachmentManager;
import com.elnoren.mobile.chat.manager.VoiceUploadManager;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.UserToken;
import com.elnoren.library.data.DataHolder;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ClassTask;
import com.elnoren.mobile.fanya.ui.ClassTopicDiscussionActivity;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.bean.SelectNoteData;
import com.elnoren.mobile.note.ui.MyClassListFragment;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerDetailDialog;
import com.elnoren.study.account.model.Account;
import com.fanzhou.loader.Result;
import com.google.gson.Gson;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import api.ApiResponse;
import callback.UploadCallback;
import hd.DownloadListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import observer.AttachmentListener;
import upload.UploadManager;

@RunWith(RobolectricTestRunner.class)
public class LibraryPluginsTest {

    Application app;
    MockWebServer server;
    ActivityController<AppCompatActivity> screen;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        // setup() takes the activity through create, start and resume, so it can start other
        // activities and host dialogs.
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // Uploads can leave a mirror config on the shared UploadManager, so clearing it keeps
        // later tests' requests on the default path.
        UploadManager.getInstance().setMirrorConfig(null);
        AttachmentManager.instance = null;
        VoiceUploadManager.instance = null;
        VoiceUploadManager.listeners.clear();
        VoiceUploadManager.uploadAttachments.clear();
        screen.close();
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    @Test
    public void pickedNotesAreReadFromTheirHolder() {
        SelectNoteData notes = new SelectNoteData();
        notes.add(new NoteInfo());
        notes.add(new NoteInfo());
        DataHolder.put("h1", notes);
        SelectNoteProvider provider = new SelectNoteProvider();
        // parseResult looks up the holder id under the extra _note_data_holder_id, and the stored
        // list of two notes gives two.
        assertEquals(2, ((List<?>) provider.parseResult(new Intent().putExtra("_note_data_holder_id", "h1"))).size());
        // No extra, or a holder value that is not note data, gives an empty list rather than null
        // or an exception.
        assertEquals(0, ((List<?>) provider.parseResult(new Intent())).size());
        DataHolder.put("h2", "not notes");
        assertEquals(0, ((List<?>) provider.parseResult(new Intent().putExtra("_note_data_holder_id", "h2"))).size());
    }

    @Test
    public void flowerDialogShowsEachKindsShare() {
        FlowerDialogHelper helper = new FlowerDialogHelper();
        Dialog dialog = helper.createDialog(screen.get());
        assertTrue(dialog instanceof UserFlowerDetailDialog);
        UserFlowerData data = new Gson().fromJson("{\"items\":[{\"name\":\"read\",\"count\":3},{\"name\":\"post\",\"count\":1}]}",
                UserFlowerData.class);
        Account user = new Account();
        user.setName("Ann");
        // With -1 as the last argument the user line shows the name alone. With 1, below, the name
        // gets the suffix " · friend".
        helper.bindFlowerDialog(dialog, "Flowers", data, user, -1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Each share is its count over the total: read is 3 of 4, or 75%, and post is 1 of 4, or
        // 25%, one line per kind in input order.
        assertEquals("read: 3 (75%)\npost: 1 (25%)", ((TextView) dialog.findViewById(R.id.tv_detail)).getText().toString());
        assertEquals("Ann", ((TextView) dialog.findViewById(R.id.tv_user)).getText().toString());
        helper.bindFlowerDialog(dialog, "Flowers", data, user, 1);
        assertEquals("Ann · friend", ((TextView) dialog.findViewById(R.id.tv_user)).getText().toString());
        // buildRatios gives the same shares as fractions, so the first kind is 0.75.
        assertEquals(0.75f, helper.buildRatios(app, data)[0].ratio, 0.001);
        dialog.dismiss();
        helper.dismiss();
    }

    @Test
    public void flowerConfigIsLoadedBeforeTheDialog() throws Exception {
        // The first config request fails with 404, and the second returns an empty kinds list.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("{\"kinds\":[]}"));
        FlowerDialogHelper helper = new FlowerDialogHelper();
        app.callback.FlowerDialog.FlowerDialogListener listener = new app.callback.FlowerDialog.FlowerDialogListener() {
            public void onStatusChanged(int status) {
                events.add("status " + status);
            }

            public void onDismiss() {
                events.add("dismiss");
            }
        };
        // After the 404 the listener receives only onDismiss.
        helper.setOnDialogListener(app, listener);
        PunchViewModelTest.await(() -> events.size() == 1);
        // The second attempt loads the config and reports status 1.
        helper.setOnDialogListener(app, listener);
        PunchViewModelTest.await(() -> events.size() == 2);
        // Once the config is loaded it is not fetched again. The server saw only two requests, and
        // this call added no event by the checks right after it.
        helper.setOnDialogListener(app, listener);
        assertEquals("[dismiss, status 1]", events.toString());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void editorDownloadAsksWithTheAppHeadersAndReportsAFailure() throws Exception {
        // the download library starts with the app, from its content provider
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Three 404 responses are queued, so each request the download makes, up to that count,
        // fails.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setResponseCode(404));
        }
        File out = new File(app.getCacheDir(), "editor/editor.zip");
        out.getParentFile().mkdirs();
        // Failure is reported through onFailure with the tag passed as the first argument.
        new EditorDownloader().downloadFile("id", server.url("/editor.zip").toString(), out, new DownloadListener() {
            public void onSuccess(String path, String tag) {
                events.add(tag + " " + path);
            }

            public void onFailure(String tag) {
                events.add(tag + " failed");
            }
        });
        PunchViewModelTest.await(() -> !events.isEmpty());
        assertEquals("[id failed]", events.toString());
        RecordedRequest request = server.takeRequest();
        // The first request carries the fixed app User-Agent and an Accept-Language header.
        assertEquals("ElnorenMobile/1.0 (Android)", request.getHeader("User-Agent"));
        assertNotNull(request.getHeader("Accept-Language"));
    }

    @Test
    public void aSecondEditorDownloadOfTheSameFileWhileTheFirstRunsReportsAFailure() throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        for (int i = 0; i < 3; i++) {
            // Each response is held for 300 ms, so the first download is still running when the
            // second starts on the same url and output file under another tag.
            server.enqueue(new MockResponse().setResponseCode(404).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        }
        File out = new File(app.getCacheDir(), "editor/busy.zip");
        out.getParentFile().mkdirs();
        DownloadListener listener = new DownloadListener() {
            public void onSuccess(String path, String tag) {
                events.add(tag + " " + path);
            }

            public void onFailure(String tag) {
                events.add(tag + " failed");
            }
        };
        String url = server.url("/busy.zip").toString();
        new EditorDownloader().downloadFile("id", url, out, listener);
        new EditorDownloader().downloadFile("id2", url, out, listener);
        PunchViewModelTest.await(() -> events.size() == 2);
        // The second download of the busy file fails at once, before the first finishes with its
        // own failure.
        assertEquals("[id2 failed, id failed]", events.toString());
    }

    @Test
    public void classTopicOpensTheDiscussionOrTheGroupTopic() throws Exception {
        ClassTopicNavigator navigator = new ClassTopicNavigator();
        Bundle args = new Bundle();
        args.putString("courseId", "c1");
        // Without a classId no request is made, and the discussion opens straight from the
        // activity with from set to 13107 and no curClazz.
        navigator.openViewer(screen.get(), args);
        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ClassTopicDiscussionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(13107, opened.getIntExtra("from", 0));
        assertNull(opened.getParcelableExtra("curClazz"));

        // One reply for each of the three class-based opens: status 0 with activeId, status 1 with
        // topicId and groupId, and status 1 with groupId only.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"status\":0,\"activeId\":\"a\"}}"));
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"status\":1,\"activeId\":\"a\",\"topicId\":\"5\",\"groupId\":\"g\"}}"));
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"status\":1,\"groupId\":\"g\"}}"));
        args.putString("classId", "k1");
        // With a classId the navigator asks the server first and starts the screen later from the
        // application context, so the test polls the app's started activities.
        navigator.openViewer(screen.get(), args);
        PunchViewModelTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ClassTopicDiscussionActivity.class.getName(), opened.getComponent().getClassName());
        // Status 0 opens the discussion with a ClassTask whose aid is the reply's activeId, plus
        // the class, and the request carried classId=k1.
        assertEquals("a", ((ClassTask) opened.getParcelableExtra("editClassTask")).getAid());
        assertNotNull(opened.getParcelableExtra("curClazz"));
        assertTrue(server.takeRequest().getPath().contains("classId=k1"));

        navigator.openViewer(screen.get(), args);
        PunchViewModelTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicBodyActivity.class.getName(), opened.getComponent().getClassName());
        // Status 1 with a topicId opens TopicBodyActivity, and the string topicId "5" arrives as
        // the int 5 in the args bundle.
        assertEquals(5, opened.getBundleExtra("args").getInt("topicId"));

        navigator.openViewer(screen.get(), args);
        // Status 1 without a topicId opens nothing, which is checked after the third request and
        // an idle of the main looper.
        PunchViewModelTest.await(() -> server.getRequestCount() == 3);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void classPickerOpensForAResult() {
        // openEditor starts DefaultFragmentActivity for a result with the given request code 7 and
        // names MyClassListFragment as the fragment to host.
        new ClassTopicNavigator().openEditor(screen.get(), null, new Bundle(), 7);
        ShadowActivity.IntentForResult started = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(MyClassListFragment.class.getName(), started.intent.getStringExtra(DefaultFragmentActivity.EXTRA_FRAGMENT));
        // Launching the host with the recorded intent shows that it attaches the named fragment.
        ActivityController<DefaultFragmentActivity> host = Robolectric.buildActivity(DefaultFragmentActivity.class, started.intent).setup();
        assertTrue(host.get().getSupportFragmentManager().getFragments().get(0) instanceof MyClassListFragment);
        host.close();
        // With a null activity the call returns without throwing.
        new ClassTopicNavigator().openEditor(null, null, new Bundle(), 7);
    }

    String localFile() throws Exception {
        File file = File.createTempFile("upload", ".amr");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file.getPath();
    }

    /**
     * Shared upload callback that logs start, progress as done/total, and the result with its
     * status and either a list size or a single file's objectId.
     */
    final UploadCallback uploadCallback = new UploadCallback() {
        public void onStart() {
            events.add("start");
        }

        public void onProgress(int progress, int total) {
            events.add(progress + "/" + total);
        }

        public void onResult(Result result) {
            Object data = result.getData();
            events.add("result " + result.getStatus() + " " + (data instanceof List ? ((List<?>) data).size() : ((CloudDiskFile1) data).getObjectId()));
        }
    };

    @Test
    public void recordingsAndFilesGoToTheCloudDisk() throws Exception {
        CloudDiskAdapter disk = new CloudDiskAdapter(app);
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"objectId\":\"o1\"}}"));
        Map<String, String> config = new HashMap<>();
        config.put("uploadConfigs", "{\"k\":\"v\"}");
        // The request arrives at the mock server with the mirror URL's path, /up. uploadConfigs
        // adds k=v as its query, and the remaining entry, a=1, goes into the multipart body as a
        // form field.
        config.put("mirrorConfig", "{\"uploadUrl\":\"https://mirror.example/up\"}");
        config.put("a", "1");
        disk.uploadRecord(new File(localFile()), config, uploadCallback);
        PunchViewModelTest.await(() -> events.size() == 2);
        assertEquals("[start, result 1 o1]", events.toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("/up?k=v", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("name=\"a\"\r\nContent-Length: 1\r\n\r\n1"));

        events.clear();
        // With the mirror cleared, the following uploads go to the default /upload path.
        UploadManager.getInstance().setMirrorConfig(null);
        // A recording that does not exist adds no events, as the exact four-entry log below shows.
        disk.uploadRecord(new File(app.getCacheDir(), "none.amr"), config, uploadCallback);
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"objectId\":\"o2\"}}"));
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"objectId\":\"o3\"}}"));
        // Two files give progress 1/2 and 2/2, then one result whose data is a list of two.
        disk.uploadFiles(Arrays.asList(localFile(), localFile()), uploadCallback);
        PunchViewModelTest.await(() -> events.size() == 4);
        assertEquals("[start, 1/2, 2/2, result 1 2]", events.toString());
        assertEquals("/upload", server.takeRequest().getPath());
    }

    @Test
    public void uploadListenersAreJoinedToTheirQueues() throws Exception {
        // Responses are consumed in order: v1 answers the video upload and s1 the voice upload
        // that follows.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"objectId\":\"v1\"}}"));
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"objectId\":\"s1\"}}"));
        AttachmentListener listener = new AttachmentListener() {
            public void onUploadStart(UploadAttachment attachment) {
                events.add("start " + attachment.getAttachmentType());
            }

            public void onUploadProgress(UploadAttachment attachment, int upload, int total) {
            }

            public void onUploadSuccess(UploadAttachment attachment) {
                events.add("success " + attachment.getAttachmentType());
            }

            public void onUploadError(UploadAttachment attachment) {
                events.add("error");
            }

            public void onFileMissing(UploadAttachment attachment) {
                events.add("missing");
            }
        };
        CloudDiskAdapter disk = new CloudDiskAdapter(app);
        // startSync listens to the video queue, saveAttachment queues a video
        disk.startSync(listener);
        Attachment video = new Attachment();
        video.attachmentType = 29;
        video.att_video = new AttVideo();
        video.att_video.file_path = localFile();
        disk.saveAttachment(video, "n1", 0);
        PunchViewModelTest.await(() -> events.size() == 2);
        assertEquals("v1", video.att_video.getObjectId2());
        disk.stopSync(listener);
        // stopSync removes the listener from AttachmentManager's static instance, whose queue
        // carried the video.
        assertTrue(AttachmentManager.instance.listeners.isEmpty());

        // requestToken listens to the voice queue, retryUpload queues a voice
        disk.requestToken(listener);
        Attachment voice = new Attachment();
        voice.attachmentType = 26;
        voice.att_voice = new AttVoice();
        voice.att_voice.local_Path = localFile();
        UploadAttachment upload = new UploadAttachment();
        upload.setAttachment(voice);
        upload.setAttachmentType(26);
        disk.retryUpload(upload);
        PunchViewModelTest.await(() -> events.size() == 4);
        // The listener events carry the attachment types of the two uploads, 29 and then 26.
        assertEquals("[start 29, success 29, start 26, success 26]", events.toString());
        disk.cancelRequest(listener);
        assertTrue(VoiceUploadManager.listeners.isEmpty());
    }

    @Test
    public void userTokenIsObservedByAScreen() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"token\":\"t\"}"));
        List<ApiResponse<UserToken>> replies = new ArrayList<>();
        CloudDiskAdapter disk = new CloudDiskAdapter(app);
        // Observing from the application and from the screen shares one request, so the server
        // sees exactly one.
        disk.observeUserToken(app, replies::add);
        disk.observeUserToken(screen.get(), replies::add);
        // The wait ends once the latest reply is a success, which must carry token t.
        PunchViewModelTest.await(() -> !replies.isEmpty() && replies.get(replies.size() - 1).isSuccess());
        assertEquals("t", replies.get(replies.size() - 1).data.token);
        assertEquals(1, server.getRequestCount());
    }
}
