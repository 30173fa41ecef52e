/*
 * These tests check the home shelf screens built on MySubscriptionActivity: library, RSS,
 * newspapers, subjects and journals. Each test opens a shelf through open(), which queues a single
 * list reply, builds the activity and waits for whichever load task that shelf uses. The test then
 * checks that only items of the shelf's own catalogue reach the adapter, which type or path the
 * request used, and which activity a tap or button starts. Started activities are read from the
 * application's shadow in the order they were launched. setUp and tearDown share one MockWebServer
 * whose URL reaches ApiRequest through a system property.
 */
package com.elnoren.mobile.main.home;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.contentcenter.ui.ContentCenterResourceActivity;
import com.elnoren.mobile.main.home.ui.JournalSearchActivity;
import com.elnoren.mobile.main.home.ui.MyJournals;
import com.elnoren.mobile.main.home.ui.MyLibrary;
import com.elnoren.mobile.main.home.ui.MyNewspapers;
import com.elnoren.mobile.main.home.ui.MyRss;
import com.elnoren.mobile.main.home.ui.MySubjects;
import com.elnoren.mobile.main.home.ui.MySubscriptionActivity;
import com.elnoren.mobile.main.home.ui.NewspaperSearchActivity;
import com.elnoren.mobile.rss.ui.RssChannelContentActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import api.ApiUrls;
import common.ResourceLoadTask;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HomeShelvesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Signing in before the shelves are built gives their requests a current account.
        SplashActivityTest.signIn(app, "42");
        server = new MockWebServer();
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    /**
     * The reply has to be queued before setup(), because setup triggers the load. A shelf holds
     * either an app load task or a channel load task, and waiting for it to finish guarantees the
     * adapter and the empty view are filled before any assertion. For example, an empty list
     * string gives {"result":1,"list":[]}.
     */
    private <T extends MySubscriptionActivity> ActivityController<T> open(Class<T> shelfClass, String list) throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"list\":[" + list + "]}"));
        ActivityController<T> controller = Robolectric.buildActivity(shelfClass).setup();
        T shelf = controller.get();
        ResourceLoadTask<?> task = shelf.appLoadTask != null ? shelf.appLoadTask : shelf.channelLoadTask;
        await(task::isFinished);
        return controller;
    }

    /**
     * This consumes the next started intent from the application's queue, so each call sees a
     * different launch.
     */
    private String started() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private String app(String name, int cata) {
        return "{\"name\":\"" + name + "\",\"url\":\"https://a.example/" + name + "\",\"cataId\":\"" + app.getString(cata) + "\"}";
    }

    @Test
    public void libraryShowsItsCatalogueAndAddsFromTheMarket() throws Exception {
        // Only the library entry shares the shelf's catalogue, so the count of 1 shows that the
        // journal entry was filtered out. try-with-resources closes the controller even when an
        // assertion fails.
        try (ActivityController<MyLibrary> controller = open(MyLibrary.class, app("lib", R.string.app_cataid_library) + "," + app("other", R.string.app_cataid_journal))) {
            MyLibrary shelf = controller.get();
            assertEquals(1, shelf.adapter.getCount());
            // The timeout makes a request that was never sent fail the test instead of blocking
            // it.
            assertEquals("/apis/app/list", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().encodedPath());
            shelf.findViewById(R.id.btnAdd).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(ContentCenterResourceActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(15, intent.getIntExtra("resType", 0));
            assertEquals(ApiUrls.getCataUrl(shelf, shelf.getCataId()), intent.getStringExtra("url"));
        }
    }

    @Test
    public void rssShelfOpensATappedChannel() throws Exception {
        try (ActivityController<MyRss> controller = open(MyRss.class, "{\"id\":\"c1\",\"name\":\"科技\"}")) {
            MyRss shelf = controller.get();
            assertEquals("5", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("type"));
            // The first grid item is tapped with no view; the test relies only on the position.
            shelf.gridView.performItemClick(null, 0, 0);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(RssChannelContentActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("科技", ((channeltask.ChannelInfo) intent.getSerializableExtra("channelInfo")).getName());
        }
    }

    @Test
    public void newspaperShelfSearchesFromItsHeader() throws Exception {
        // An empty list must put the shelf's no-data tip in noDataView.
        try (ActivityController<MyNewspapers> controller = open(MyNewspapers.class, "")) {
            MyNewspapers shelf = controller.get();
            assertEquals("2", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("type"));
            assertEquals(shelf.getString(R.string.tip_newspaper_no_data), shelf.noDataView.getText().toString());
            // The search bar sits inside the grid, so it is looked up from gridView rather than
            // from the activity.
            shelf.gridView.findViewById(R.id.searchBar).performClick();
            assertEquals(NewspaperSearchActivity.class.getName(), started());
        }
    }

    @Test
    public void subjectShelfKeepsItsCatalogueAndOpensApps() throws Exception {
        try (ActivityController<MySubjects> controller = open(MySubjects.class, app("s1", R.string.app_cataid_subject) + "," + app("j1", R.string.app_cataid_journal))) {
            MySubjects shelf = controller.get();
            assertEquals(1, shelf.adapter.getCount());
            shelf.gridView.performItemClick(null, 0, 0);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(WebAppViewerActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("https://a.example/s1", ((WebViewerParams) intent.getSerializableExtra("webViewerParams")).url);
            shelf.findViewById(R.id.btnAdd).performClick();
            // The add button opens the web viewer on the shelf's own subjectsUrl rather than on an
            // app URL.
            assertEquals(shelf.subjectsUrl, ((WebViewerParams) shadowOf(app).getNextStartedActivity().getSerializableExtra("webViewerParams")).url);
        }
    }

    @Test
    public void journalShelfFiltersAndSearches() throws Exception {
        try (ActivityController<MyJournals> controller = open(MyJournals.class, app("j1", R.string.app_cataid_journal) + "," + app("s1", R.string.app_cataid_subject))) {
            MyJournals shelf = controller.get();
            assertEquals(1, shelf.adapter.getCount());
            // the search bar is the grid's header, so the journal is at position 1
            shelf.gridView.performItemClick(null, 1, 0);
            assertTrue(((WebViewerParams) shadowOf(app).getNextStartedActivity().getSerializableExtra("webViewerParams")).url.endsWith("j1"));
            MyJournals.launchSearch(shelf);
            assertEquals(JournalSearchActivity.class.getName(), started());
        }
    }
}
