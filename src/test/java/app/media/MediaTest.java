/*
 * Exercises media helpers under Robolectric, one feature per test. ZipHelper is checked for round
 * trips with and without a password, and for a background unzip with listener callbacks.
 * ProgressRequestBody reports progress during a MockWebServer upload, SlideAnimation sets margins
 * and visibility, VideoAttachmentUtils builds video attachments from a file or a content Uri, and
 * AudioRouteManager reacts to a wired headset. Input files come from file() in the per-test
 * temporary folder. Several tests read results only after idling the main looper, because the code
 * under test posts its callbacks there. Static state in VideoStore and AudioRouteManager is set or
 * reset by the test that uses it.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.bean.UploadAttachment;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;

import net.lingala.zip4j.exception.ZipException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.MockResponse;

/**
 * Zip, upload progress, slide animation, picked videos and headset routing.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Gives each test a fresh directory that JUnit deletes afterwards, so archives, extracted
     * files and created inputs never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Robolectric's application, used as the context for views, content resolution, toasts and the
     * audio service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates a file whose byte at index i is i cast to byte, so values wrap every 256 (index 300
     * holds 44). The varied content makes the byte-for-byte comparisons after unzip meaningful.
     */
    private File file(String name, int size) throws Exception {
        File file = tmp.newFile(name);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) i;
        }
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void zipsAndUnzipsWithAndWithoutPassword() throws Exception {
        File src = file("a.txt", 300);
        // zipPath places the archive beside the source with the extension swapped, so a.txt in the
        // temp root yields a.zip there, as the next line checks.
        String zip = ZipHelper.zipPath(src.getPath());
        assertEquals(new File(tmp.getRoot(), "a.zip").getPath(), zip);
        File out = new File(tmp.getRoot(), "out");
        // A null password unpacks the unlocked archive, and its single entry must match the source
        // bytes exactly.
        File[] files = ZipHelper.unzipFile(new File(zip), out.getPath(), null);
        assertEquals(1, files.length);
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(files[0].toPath()));
        // The reported uncompressed size is compared with zero tolerance and must equal the 300
        // source bytes.
        assertEquals(300, ZipHelper.getUncompressedSize(zip), 0);

        String locked = ZipHelper.zipPathTo(src.getPath(), new File(tmp.getRoot(), "b.zip").getPath(), "pw");
        File[] opened = ZipHelper.unzipFile(new File(locked), new File(tmp.getRoot(), "out2").getPath(), "pw");
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(opened[0].toPath()));
        // Each unzip writes to its own output folder, so no attempt can be satisfied by files left
        // by an earlier one. Without the password, the locked archive throws ZipException.
        assertThrows(ZipException.class, () -> ZipHelper.unzipFile(new File(locked), new File(tmp.getRoot(), "out3").getPath(), null));

        try {
            // Ten bytes counting 0 to 9 are not a zip archive, so unzipFile must throw (fail()
            // catches the case where it returns). The message must be the exact text ZipHelper
            // gives for such input.
            ZipHelper.unzipFile(file("bad.zip", 10), out.getPath(), null);
            fail();
        } catch (ZipException e) {
            assertEquals("压缩文件不合法,可能被损坏.", e.getMessage());
        }
    }

    @Test
    public void unzipsInTheBackgroundAndReportsCompletion() throws Exception {
        String zip = ZipHelper.zipPath(file("a.txt", 2000).getPath());
        // Callbacks may arrive from a worker thread or from the main looper, so the log is a
        // synchronized list.
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        ZipHelper helper = new ZipHelper();
        helper.setListener(new ZipHelper.ZipFileListener() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onProgress(int percentDone) {
                calls.add("progress");
            }

            @Override
            public void onComplete(File[] files) {
                calls.add("complete " + files.length);
            }

            @Override
            public void onError() {
                calls.add("error");
            }
        });
        // With true as the last argument, the archive is gone once the unzip has completed, which
        // the assertion after the wait checks.
        helper.unzipInBackground(new File(zip), new File(tmp.getRoot(), "out").getPath(), null, true);
        // await polls until the completion callback has reported exactly one extracted file.
        PunchViewModelTest.await(() -> calls.contains("complete 1"));
        assertFalse(new File(zip).exists());
        // the progress poller ends with the unzip instead of posting for good
        Thread.sleep(400);
        ShadowLooper.idleMainLooper();
        // Two snapshots taken across further sleeps and idles must match; any callback posted
        // after completion would grow the list between them.
        int seen = calls.size();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(seen, calls.size());
    }

    @Test
    public void unzipInTheBackgroundReportsAnErrorWithoutThePassword() throws Exception {
        File src = file("a.txt", 300);
        String locked = ZipHelper.zipPathTo(src.getPath(), new File(tmp.getRoot(), "b.zip").getPath(), "pw");
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        ZipHelper helper = new ZipHelper();
        helper.setListener(new ZipHelper.ZipFileListener() {
            public void onStart() {
            }

            public void onProgress(int percentDone) {
            }

            public void onComplete(File[] files) {
                calls.add("complete");
            }

            public void onError() {
                calls.add("error");
            }
        });
        // Without the password and with false as the last argument, the background unzip must call
        // onError alone and never onComplete.
        helper.unzipInBackground(new File(locked), new File(tmp.getRoot(), "out").getPath(), null, false);
        // Waits for the first callback of any kind; the log must then hold only the error.
        PunchViewModelTest.await(() -> !calls.isEmpty());
        assertEquals("[error]", calls.toString());
    }

    @Test
    public void uploadReportsProgressOnTheMainThread() throws Exception {
        // 5 * 1024 gives 5120 bytes, which is the body size the server must record and the loaded
        // and total values of the final progress call.
        File src = file("up.bin", 5 * 1024);
        List<long[]> progress = new ArrayList<>();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse());
            // The callback records each (loaded, total, done) triple, with done stored as 1 or 0
            // so the whole triple fits in a long array.
            new OkHttpClient().newCall(new Request.Builder().url(server.url("/up"))
                    .post(new ProgressRequestBody(src, (loaded, total, done) ->
                            progress.add(new long[]{loaded, total, done ? 1 : 0}))).build()).execute().close();
            assertEquals(5120, server.takeRequest().getBodySize());
        }
        // Progress is delivered through the main looper, so the list is read only after idling it.
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new long[]{5120, 5120, 1}, progress.get(progress.size() - 1));
        // The first report is not yet done, so progress arrives in more than one step before the
        // final 5120 of 5120.
        assertEquals(0, progress.get(0)[2]);
    }

    @Test
    public void slidesUpByItsHeightAndHides() {
        LinearLayout parent = new LinearLayout(app);
        View view = new View(app);
        parent.addView(view, new LinearLayout.LayoutParams(100, 100));
        // Measuring and laying out at 100 by 100 gives the view a real size inside LinearLayout
        // params before the animation runs.
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);
        List<Integer> margins = new ArrayList<>();
        // With true the view slides up: at interpolation 1 the bottom margin reaches minus the
        // given 100, and the view is hidden.
        SlideAnimation up = new SlideAnimation(view, 100, true);
        up.setListener(margins::add);
        // applyTransformation is called directly at 0.5 and then 1 instead of running the
        // animation. The listener therefore receives two margins, and index 1 holds the final one.
        up.applyTransformation(0.5f, new Transformation());
        up.applyTransformation(1f, new Transformation());
        assertEquals(-100, ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin);
        assertEquals(-100, (int) margins.get(1));
        assertEquals(View.GONE, view.getVisibility());

        // With false the view slides the other way: at interpolation 1 the same view's bottom
        // margin returns to 0.
        new SlideAnimation(view, 100, false).applyTransformation(1f, new Transformation());
        assertEquals(0, ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin);
    }

    @Test
    public void pickedVideoFileBecomesAVideoAttachment() throws Exception {
        File video = file("clip.mp4", 1000);
        // The shadow retriever answers a duration of 12345 ms for this path. The attachment
        // reports 13 seconds, so a partial second is rounded up.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12345");
        Attachment attachment = VideoAttachmentUtils.createAttachment(app, Uri.fromFile(video));
        // The type and size come from the file itself, giving extension mp4 and 1000 bytes.
        assertEquals(29, attachment.attachmentType);
        assertEquals(13, attachment.att_video.videoLength);
        assertEquals("mp4", attachment.att_video.type);
        assertEquals(1000, attachment.att_video.fileLength);

        // The upload wrapper carries the given id and starts with isUploaded 0.
        UploadAttachment upload = VideoAttachmentUtils.createUploadAttachment(app, Uri.fromFile(video), "n1", 2);
        assertEquals("n1", upload.id);
        assertEquals(0, upload.isUploaded);

        // A path that does not exist yields null and a toast. The shadow sees the toast only after
        // the main looper is idled.
        assertNull(VideoAttachmentUtils.createAttachment(app, Uri.fromFile(new File(tmp.getRoot(), "none.mp4"))));
        ShadowLooper.idleMainLooper();
        assertEquals("无效视频文件", ShadowToast.getTextOfLatestToast());
    }

    /** The media store's row of one video. */
    public static class VideoStore extends ContentProvider {
        /**
         * Path the single row reports in its _data column. The test sets it before the provider is
         * built, and each query reads it again.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever the Uri, projection or selection, returns one row with title,
            // file path, a duration of 12345 and a size of 1000.
            MatrixCursor cursor = new MatrixCursor(new String[]{"title", "_data", "duration", "_size"});
            cursor.addRow(new Object[]{"clip", path, 12345, 1000});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void videoFromTheMediaStoreGetsItsLengthInSeconds() throws Exception {
        VideoStore.path = file("clip.mp4", 1000).getPath();
        // Registering the provider under the authority media routes the content Uri below to
        // VideoStore.
        Robolectric.buildContentProvider(VideoStore.class).create("media");
        // The duration column of 12345 gives 13 seconds, as with the file Uri, and the type is
        // taken from the _data path ending in .mp4.
        Attachment attachment = VideoAttachmentUtils.createAttachment(app, Uri.parse("content://media/external/video/1"));
        assertEquals(13, attachment.att_video.videoLength);
        assertEquals("mp4", attachment.att_video.type);
    }

    @Test
    public void headsetTakesTheCallAudio() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Speakerphone starts on so the test can see the headset switch it off.
        audio.setSpeakerphoneOn(true);
        List<String> calls = new ArrayList<>();
        AudioRouteManager.AudioRouteListener listener = new AudioRouteManager.AudioRouteListener() {
            @Override
            public void onConnected() {
                calls.add("connected");
            }

            @Override
            public void onDisconnected() {
                calls.add("disconnected");
            }
        };
        AudioRouteManager.register(listener);
        try {
            // A wired headset is reported as the only output, then the plug intent is broadcast.
            // The receiver runs when the main looper is idled.
            shadowOf(audio).setOutputDevices(Collections.singletonList(
                    AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));
            app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_HEADSET_PLUG));
            ShadowLooper.idleMainLooper();
            assertTrue(AudioRouteManager.isWiredHeadsetConnected());
            assertFalse(audio.isSpeakerphoneOn());
            // With no output devices left, the first updateRoute reports disconnected. The second
            // finds no change and must not report again, so the log holds exactly one entry of
            // each kind.
            shadowOf(audio).setOutputDevices(Collections.emptyList());
            AudioRouteManager.updateRoute();
            AudioRouteManager.updateRoute();
            assertEquals(List.of("connected", "disconnected"), calls);
            // After the route changes, the audio mode is left at MODE_IN_COMMUNICATION.
            assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        } finally {
            // The finally block removes the listener and clears the static headsetConnected flag
            // even when an assertion fails, so later tests start unplugged.
            AudioRouteManager.unregister(listener);
            AudioRouteManager.headsetConnected = false;
        }
    }
}
