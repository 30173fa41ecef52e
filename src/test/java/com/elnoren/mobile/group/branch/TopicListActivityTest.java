/*
 * Robolectric tests for TopicListActivity and TopicUploadActivity. Before each test a new
 * MockWebServer URL is published through the process-wide ApiRequest.SERVER_PROPERTY and the user
 * is signed in as 42, so requests the screens make are answered by the queued replies in order.
 * Screens are built through ActivityController in try-with-resources so each one is closed
 * afterward. Results that arrive asynchronously are waited for with the shared await helper before
 * the fragment or view is checked.
 */
package com.elnoren.mobile.group.branch;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.TopicSubListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import api.ApiRequest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own server and no
     * queued reply or recorded request carries over to another test.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // set before any activity is built, so requests made while the screen sets up already go
        // to this server.
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        // the id 42 signed in here is read back later as the puid query parameter of the group
        // request.
        SplashActivityTest.signIn(RuntimeEnvironment.getApplication(), "42");
    }

    @After
    public void tearDown() throws Exception {
        // the property is process-wide, so it is cleared here and does not outlive the server it
        // points to.
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    /**
     * only the name and hasRecs vary between calls; the id stays 7 so an edited group stands for
     * the same group.
     */
    private static Group group(String name, int hasRecs) {
        Group group = new Group();
        group.id = "7";
        group.name = name;
        group.hasRecs = hasRecs;
        return group;
    }

    @Test
    public void aGroupShowsItsNameAndResourceList() {
        // no reply is queued, so the screen is expected to build its title and fragment from the
        // group in the extras alone.
        Intent intent = new Intent().putExtra("group", group("G", 0));
        try (ActivityController<TopicListActivity> controller =
                     Robolectric.buildActivity(TopicListActivity.class, intent).setup()) {
            TopicListActivity activity = controller.get();
            assertEquals("G", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
            // with hasRecs 0 the expected content fragment is ResourceTopicListFragment.
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ResourceTopicListFragment);
            Intent edited = new Intent().putExtra("group", group("G", 3));
            // an edit result is delivered directly; the activity is then expected to hold the new
            // group in its own intent, so hasRecs reads 3 instead of 0.
            activity.onActivityResult(TopicListActivity.REQUEST_GROUP_EDIT, Activity.RESULT_OK, edited);
            Group held = activity.getIntent().getParcelableExtra("group");
            assertEquals(3, held.getHasRecs());
        }
    }

    @Test
    public void aGroupIdAloneLoadsTheGroupAndPicksTheSubList() throws Exception {
        // the one queued reply is the group lookup, and result 1 with a data object is the success
        // shape.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"id\":\"7\",\"name\":\"G\",\"hasRecs\":0}}"));
        // only ids are passed, so the group must be fetched before any fragment can be chosen.
        Intent intent = new Intent().putExtra("groupId", "7").putExtra("bbsId", "b");
        try (ActivityController<TopicListActivity> controller =
                     Robolectric.buildActivity(TopicListActivity.class, intent).setup()) {
            TopicListActivity activity = controller.get();
            // the fragment is attached only after the reply is handled, so the test waits instead
            // of asserting right after setup.
            await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment) != null);
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
            // with a bbsId present the expected fragment is TopicSubListFragment, and it carries
            // the loaded group in its arguments.
            assertTrue(fragment instanceof TopicSubListFragment);
            assertEquals("G", ((Group) fragment.getArguments().getParcelable("group")).getName());
            // the first recorded request is the group lookup; it carries the group id as circleId
            // and the signed-in user as puid.
            RecordedRequest request = server.takeRequest();
            assertEquals("7", request.getRequestUrl().queryParameter("circleId"));
            assertEquals("42", request.getRequestUrl().queryParameter("puid"));
        }
    }

    @Test
    public void aFailedGroupLoadOffersARetry() throws Exception {
        // the replies are used in order: the failure (result 0) answers the first load and the
        // success with hasRecs 2 answers the retry.
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"msg\":\"no\"}"));
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"id\":\"7\",\"hasRecs\":2}}"));
        Intent intent = new Intent().putExtra("groupId", "7");
        try (ActivityController<TopicListActivity> controller =
                     Robolectric.buildActivity(TopicListActivity.class, intent).setup()) {
            TopicListActivity activity = controller.get();
            View reload = activity.findViewById(R.id.reload);
            // the reload view turns visible only after the failure is handled, so it is awaited
            // before the click.
            await(() -> reload.getVisibility() == View.VISIBLE);
            reload.performClick();
            await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment) != null);
            // the retry takes the second reply, and with no bbsId the expected fragment is
            // ResourceTopicListFragment.
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ResourceTopicListFragment);
        }
    }

    @Test
    public void thePickedImageReplacesTheEmptyPictureBox() {
        // only an image path is passed, and no reply is queued for this screen.
        Intent intent = new Intent().putExtra("imagePath", "/x.jpg");
        try (ActivityController<TopicUploadActivity> controller =
                     Robolectric.buildActivity(TopicUploadActivity.class, intent).setup()) {
            // drains the main looper so work queued during setup has run before the two
            // visibilities are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, controller.get().pictureBox.getVisibility());
            assertEquals(View.VISIBLE, controller.get().pictureImage.getVisibility());
        }
    }
}
