/*
 * Robolectric tests for FowordTopicFolderListActivity, a folder picker that loads a group's folder
 * tree, lets the user step into a folder and back, and hands the chosen folder to the listener
 * held by the GroupBranchManager singleton. The listener is registered before the activity opens
 * and removed in tearDown, because the singleton outlives each test. The folder reply is queued
 * before the screen opens, since loading starts during setup.
 */
package com.elnoren.mobile.group.forward;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.branch.GroupBranchManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FowordTopicFolderListTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        // the listener lambda holds this test's list; clearing it keeps later tests from reporting
        // into it.
        GroupBranchManager.getInstance().setFolderSelectListener(null);
        server.shutdown();
    }

    @Test
    public void foldersAreBrowsedLevelByLevelAndThePickGoesToTheListener() throws Exception {
        // two root folders, A holding A1, and B.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":[{\"id\":1,\"name\":\"A\","
                + "\"folders\":[{\"id\":3,\"name\":\"A1\"}]},{\"id\":2,\"name\":\"B\"}]}"));
        Group group = new Group();
        group.id = "9";
        CourseGroupClassItem classItem = new CourseGroupClassItem();
        classItem.classId = "c5";
        List<Object> picked = new ArrayList<>();
        GroupBranchManager.getInstance().setFolderSelectListener((g, folder) -> {
            picked.add(g);
            picked.add(folder);
        });
        // classId and the group id for the request are read from these extras.
        Intent intent = new Intent().putExtra("group", group).putExtra("courseGroupClassInfo", classItem);
        try (ActivityController<FowordTopicFolderListActivity> controller =
                     Robolectric.buildActivity(FowordTopicFolderListActivity.class, intent).setup()) {
            FowordTopicFolderListActivity activity = controller.get();
            FowordTopicFolderListFragment fragment = activity.fragment;
            // each level shows one entry more than its folders, with real folders from index 1:
            // two roots give 3 entries, and A's single child gives 2.
            await(() -> fragment.folders.size() == 3);
            RecordedRequest request = server.takeRequest();
            assertEquals("c5", request.getRequestUrl().queryParameter("classId"));
            assertEquals("9", request.getRequestUrl().queryParameter("circleId"));
            TopicFolder a = fragment.folders.get(1);
            // FolderAdapterCallback is an inner class, so it is built through the fragment
            // instance it acts on.
            fragment.new FolderAdapterCallback().onOpenFolder(a);
            assertEquals(2, fragment.folders.size());
            assertEquals("A1", fragment.folders.get(1).getName());
            // back inside a folder returns to the root level and leaves the picker open.
            activity.onBackPressed();
            assertEquals(3, fragment.folders.size());
            assertTrue(!activity.isFinishing());
            // picking A passes the very same group and folder objects to the listener and then
            // closes the picker.
            fragment.new FolderAdapterCallback().onSelectFolder(a);
            assertSame(group, picked.get(0));
            assertSame(a, picked.get(1));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void backAtTheRootClosesThePicker() {
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":[]}"));
        // an empty folder list and a bare Group; back at the root level finishes the activity.
        Intent intent = new Intent().putExtra("group", new Group());
        try (ActivityController<FowordTopicFolderListActivity> controller =
                     Robolectric.buildActivity(FowordTopicFolderListActivity.class, intent).setup()) {
            controller.get().onBackPressed();
            assertTrue(controller.get().isFinishing());
        }
    }
}
