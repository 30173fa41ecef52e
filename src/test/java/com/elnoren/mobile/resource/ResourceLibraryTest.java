/*
 * Tests the resource library. ResourceManager builds a folder tree from the local ResourceDbHelper
 * store or from the server's channel list, posts move and delete forms, and dispatches change
 * events. The same tests cover ResourceUtils parsing and matching, the course group order kept per
 * user, and the download bookkeeping in BookDownloadCallback. Every test signs in as user 42 and
 * points ApiRequest at a MockWebServer. The manager, database helper and download manager are
 * singletons, so setUp and tearDown reset them to keep state from passing between tests.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elnoren.document.Book;
import com.elnoren.download.error.FileAlreadyExistException;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;
import com.fanzhou.loader.Result;
import com.fanzhou.upload.book.AlertDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import app.resource.table.ResourceDbHelper;
import downloadmanager.DownloadManager;
import downloadsettings.DownloadSettings;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ResourceLibraryTest {

    Application app;
    MockWebServer server;
    ResourceManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SplashActivityTest.signIn(app, "42");
        server = new MockWebServer();
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        ResourceManager.instance = null;
        manager = ResourceManager.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
        ResourceManager.instance = null;
        // These singletons keep their instance in a private field, so reflection is used to clear
        // it.
        for (Class<?> c : new Class<?>[]{ResourceDbHelper.class, DownloadManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Restores the mode that the mobile-data test changes to 3, since it is a static read by
        // other tests.
        DownloadSettings.downloadMode = 1;
    }

    /**
     * cfid is the parent's id and content.cfid the folder's own id, which entries inside it use as
     * their cfid; -1 places an entry at the top.
     */
    static Resource folder(String key, long cfid, long ownId) {
        return ResourceUtils.parseResource("{\"cataid\":\"100000017\",\"key\":\"" + key + "\",\"cfid\":" + cfid
                + ",\"content\":{\"cfid\":" + ownId + "}}");
    }

    /**
     * No content block; cfid names the folder the entry sits in.
     */
    static Resource item(String key, long cfid) {
        return ResourceUtils.parseResource("{\"cataid\":\"100000001\",\"key\":\"" + key + "\",\"cfid\":" + cfid + "}");
    }

    @Test
    public void aTreeIsBuiltFromTheLocalLibrary() throws Exception {
        Resource f = folder("f", -1, 7);
        Resource x = item("x", 7);
        Resource y = item("y", -1);
        // Folder f with own id 7 holds x, and y sits at the top level.
        ResourceDbHelper.getInstance(app).saveResources("42", new ArrayList<>(Arrays.asList(f, x, y)));
        List<Boolean> loaded = new ArrayList<>();
        manager.addSubjectListener(new ResourceManager.SubjectLoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSubjectsLoaded(boolean refresh) {
                loaded.add(refresh);
            }
        });
        // The saved rows are loaded asynchronously, so the tree is read only after the callback
        // fires.
        manager.loadSubjects(app, true);
        PunchViewModelTest.await(() -> !loaded.isEmpty());
        Resource root = manager.getRootResource();
        // Root holds f and y; x sits under f because its cfid 7 matches f's own id.
        assertEquals(2, root.getSubResource().size());
        Resource foundX = manager.getResource("100000001", "x");
        assertEquals("f", foundX.getParent().getKey());
        // getTopmostParent walks up past f to the root.
        assertSame(root, ResourceManager.getTopmostParent(foundX));
        assertNull(ResourceManager.findResource(root, "100000001", "none"));
    }

    @Test
    public void theChannelListReplacesTheTree() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"msg\":\"ok\",\"channelList\":["
                + "{\"cataid\":\"100000001\",\"key\":\"k\",\"cfid\":-1}]}"));
        // The second load gets a failure: result 0 with an errorMsg.
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"errorMsg\":\"down\"}"));
        List<String> events = new ArrayList<>();
        manager.addGroupListener(new ResourceManager.GroupLoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String message) {
                events.add("ok " + message);
            }

            @Override
            public void onGroupsLoadFailed(String message) {
                events.add("failed " + message);
            }
        });
        manager.loadGroups(app);
        PunchViewModelTest.await(() -> events.size() == 1);
        // On success the message comes from msg, so the event reads "ok ok".
        assertEquals("ok ok", events.get(0));
        // The user id travels in the puid query parameter.
        assertEquals("/api/channel/list?puid=42", server.takeRequest().getPath());
        assertEquals("k", manager.getResource("100000001", "k").getKey());
        // A successful list is also saved to the local store for user 42.
        assertEquals(1, ResourceDbHelper.getInstance(app).getResources("42").size());

        manager.loadGroups(app);
        PunchViewModelTest.await(() -> events.size() == 2);
        // A failure reports errorMsg and leaves the earlier tree in place.
        assertEquals("failed down", events.get(1));
        assertEquals("k", manager.getResource("100000001", "k").getKey());
    }

    @Test
    public void itemOperationsPostTheirForms() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"msg\":\"moved\"}"));
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"msg\":\"no\"}"));
        List<Object[]> done = new ArrayList<>();
        ResourceManager.RequestListener listener = new ResourceManager.RequestListener() {
            @Override
            public void onRequestStarted(Resource resource) {
            }

            @Override
            public void onRequestCompleted(Resource resource, Result result) {
                done.add(new Object[]{resource, result});
            }
        };
        Resource target = folder("t", -1, 7);
        manager.moveItems(app, target, Arrays.asList(item("k1", -1), item("k2", -1)), listener);
        // The timeout makes a missing request fail the test instead of hanging it.
        RecordedRequest move = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/resource/move", move.getPath());
        // The form uses the target's own id 7, not its parent cfid -1, and joins the keys with a
        // comma, URL-encoded as %2C.
        assertEquals("cfid=7&ids=k1%2Ck2&creatorId=42", move.getBody().readUtf8());
        PunchViewModelTest.await(() -> done.size() == 1);
        assertSame(target, done.get(0)[0]);
        assertEquals(1, ((Result) done.get(0)[1]).getStatus());

        manager.deleteItem(app, target, item("k3", 7), listener);
        // A delete sends the item's parent cfid 7 and its key; the result's message comes from msg
        // even when result is 0.
        assertEquals("creatorId=42&cfid=7&id=k3", server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        PunchViewModelTest.await(() -> done.size() == 2);
        assertEquals("no", ((Result) done.get(1)[1]).getMessage());
    }

    @Test
    public void changesReachEveryListener() {
        List<String> seen = new ArrayList<>();
        manager.addChangeListener(new ResourceManager.ResourceChangeListener() {
            @Override
            public void onItemCopied(Resource targetFolder, Resource item) {
            }

            @Override
            public void onItemAdded(Resource item) {
                seen.add("added " + item.getKey());
            }

            @Override
            public void onItemRemoved(Resource item) {
            }

            @Override
            public void onItemsDeleted(List<Resource> items) {
            }

            @Override
            public void onItemsMovedTo(Resource targetFolder, List<Resource> items) {
                seen.add("moved " + items.size() + " to " + targetFolder.getKey());
            }

            @Override
            public void onCleared() {
                seen.add("cleared");
            }
        });
        // Notifications reach the listener synchronously and in call order, so the list is checked
        // right away.
        manager.notifyItemAdded(item("a", -1));
        manager.notifyItemsMovedTo(folder("f", -1, 7), Arrays.asList(item("b", -1)));
        manager.notifyCleared();
        assertEquals(Arrays.asList("added a", "moved 1 to f", "cleared"), seen);
    }

    @Test
    public void resourceUtilsParseAndMatch() {
        Resource r = ResourceUtils.parseResource("{\"cataid\":\"1\",\"key\":\"k\",\"cfid\":5,\"norder\":2}");
        assertEquals("k", r.getKey());
        assertEquals(5, r.getCfid());
        assertEquals(2, r.order);
        // Text that is not JSON yields null rather than an exception.
        assertNull(ResourceUtils.parseResource("not json"));
        // The root folder's cfid is -1, the same value top-level entries carry as their parent.
        assertEquals(-1, ResourceUtils.getFolderInfo(ResourceUtils.createRootFolder()).getCfid());
        // Suffix matching ignores case: "PDF" matches "pdf".
        assertTrue(ResourceUtils.matchesSupportedSuffix("PDF", Arrays.asList("doc", "pdf")));
        assertTrue(ResourceUtils.isSupportedYunPanFile(ResourceUtils.parseResource(
                "{\"cataid\":\"100000019\",\"content\":{\"suffix\":\"pdf\"}}"), Arrays.asList("pdf")));
        // With an empty supported list, no type is supported.
        assertTrue(!ResourceUtils.isTypeSupported("a", new ArrayList<>()));
    }

    @Test
    public void theCourseGroupOrderIsKeptPerUser() {
        Group group = CourseGroupUtils.createCourseGroup();
        assertTrue(CourseGroupUtils.isCourseGroup(group));
        CourseGroupUtils.saveOrder(app, 3);
        assertEquals(3, CourseGroupUtils.getSavedOrder(app));
        // The order is stored in the course_group preferences under the user id followed by
        // "_order".
        assertEquals(3, app.getSharedPreferences("course_group", 0).getInt("42_order", -1));
    }

    @Test
    public void bookDownloadsTrackStateAndAskBeforeMobileData() {
        Book book = new Book();
        book.title = "T";
        BookDownloadCallback callback = new BookDownloadCallback(book);
        // 1572864 is 1.5 × 1048576, hence M; 1536 is 1.5 × 1024, hence k; 1023 is under 1024 and
        // stays in bytes.
        assertEquals("1.5M", callback.formatSize(1572864));
        assertEquals("1.5k", callback.formatSize(1536));
        assertEquals("1023b", callback.formatSize(1023));

        // A plain failure raises completed but leaves the key unfinished; a
        // FileAlreadyExistException raises it and marks the key finished; a cancel clears that
        // mark.
        callback.onDownloadFailed("k", new RuntimeException("io"));
        assertEquals(1, book.completed);
        assertTrue(!DownloadManager.getInstance(app).isFinished("k"));
        callback.onDownloadFailed("k", new FileAlreadyExistException());
        assertEquals(2, book.completed);
        assertTrue(DownloadManager.getInstance(app).isFinished("k"));
        callback.onDownloadCancelled("k");
        assertTrue(!DownloadManager.getInstance(app).isFinished("k"));

        DownloadSettings.downloadMode = 3;
        // In mode 3 the call starts AlertDialogActivity, whose message names the book inside 《》
        // and shows 6.0M, the 10 MiB size less the 4 MiB one.
        assertTrue(callback.confirmMobileDownload("k", app, 4 << 20, 10 << 20));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("msg").contains("《T》"));
        assertTrue(started.getStringExtra("msg").contains("6.0M"));
    }
}
