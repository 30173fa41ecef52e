/*
 * Robolectric tests for TopicVideoCollectionActivity, a screen that pages through collections from
 * the server, lets one row be checked and returns that collection as the activity result. Setup
 * publishes a MockWebServer URL through ApiRequest.SERVER_PROPERTY, signs in as user 42 and moves
 * ClickUtils.lastClickTime far into the past. open() builds the screen for bbsid b1, and because
 * loading starts during setup, each test queues its replies before calling it.
 */
package com.elnoren.mobile.group.branch;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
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

import api.ApiRequest;
import app.message.ClickUtils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class TopicVideoCollectionActivityTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        SplashActivityTest.signIn(RuntimeEnvironment.getApplication(), "42");
        // half of Long.MIN_VALUE is far enough back that the first click is never taken for a
        // repeat. It still leaves room for arithmetic: the current millis minus this value is
        // about 2^62 plus the clock and fits in a long, whereas subtracting MIN_VALUE itself would
        // overflow.
        ClickUtils.lastClickTime = Long.MIN_VALUE / 2;
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    /**
     * the bbsid b1 given here is expected to reappear at the end of the creation page URL.
     */
    private static ActivityController<TopicVideoCollectionActivity> open() {
        return Robolectric.buildActivity(TopicVideoCollectionActivity.class,
                new Intent().putExtra("bbsid", "b1")).setup();
    }

    @Test
    public void everyPageIsShownAndThePickedCollectionIsReturned() throws Exception {
        // two rounds of the same two pages: the first round fills the list when the screen opens,
        // and the second serves the reload after a collection is created.
        for (int i = 0; i < 2; i++) {
            // page one has lastPage 0 and lastValue 5, so another page is expected and the next
            // request should send lastValue=5; page two has lastPage 1 and ends paging.
            server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"lastPage\":0,\"lastValue\":5,"
                    + "\"list\":[{\"title\":\"T\",\"uuid\":\"u1\"}]}}"));
            server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"lastPage\":1,"
                    + "\"list\":[{\"title\":\"U\",\"uuid\":\"u2\"}]}}"));
        }
        try (ActivityController<TopicVideoCollectionActivity> controller = open()) {
            TopicVideoCollectionActivity activity = controller.get();
            ListView list = activity.findViewById(R.id.lv_vedio);
            // two rows means both pages were merged into one adapter.
            await(() -> list.getAdapter().getCount() == 2);
            // requests are taken in the order sent: the first page carries the user id, and the
            // second carries the lastValue cursor from page one.
            assertEquals("42", server.takeRequest().getRequestUrl().queryParameter("puid"));
            assertEquals("5", server.takeRequest().getRequestUrl().queryParameter("lastValue"));
            // the list is measured and laid out by hand so its row views exist for getChildAt and
            // the item click.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            View row = list.getChildAt(0);
            list.performItemClick(row, 0, 0);
            assertTrue(((CheckBox) row.findViewWithTag("check")).isChecked());
            Object picked = list.getAdapter().getItem(0);
            // a create-collection result is expected to reload the list from the second pair of
            // replies, which yields new item objects.
            activity.onActivityResult(TopicVideoCollectionActivity.REQUEST_CREATE_COLLECTION, Activity.RESULT_OK, null);
            // the reload is detected by the first item no longer being the same object as the one
            // picked.
            await(() -> list.getAdapter().getItem(0) != picked);
            list.layout(0, 0, 480, 800);
            // the list is laid out again to rebind its rows; the first row still being checked
            // shows the pick survived the reload.
            assertTrue(((CheckBox) list.getChildAt(0).findViewWithTag("check")).isChecked());
            activity.findViewById(R.id.btn_ok).performClick();
            // the result carries the title and uuid of the checked collection, and the uuid comes
            // back under the pUuid extra.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("T", shadowOf(activity).getResultIntent().getStringExtra("title"));
            assertEquals("u1", shadowOf(activity).getResultIntent().getStringExtra("pUuid"));
        }
    }

    @Test
    public void anEmptyListOffersToCreateACollectionOfThisGroup() throws Exception {
        // one page that is both empty and last.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"lastPage\":1,\"list\":[]}}"));
        try (ActivityController<TopicVideoCollectionActivity> controller = open()) {
            TopicVideoCollectionActivity activity = controller.get();
            TextView empty = activity.findViewById(R.id.tvEmptyTag);
            await(() -> empty.getVisibility() == View.VISIBLE);
            // with nothing to pick, the OK button is hidden.
            assertEquals(View.GONE, activity.findViewById(R.id.btn_ok).getVisibility());
            Spannable text = (Spannable) empty.getText();
            // the empty message holds a clickable span, and clicking the first one starts the
            // creation page for a result.
            text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(empty);
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(WebAppViewerActivity.class.getName(), started.getComponent().getClassName());
            WebViewerParams params = (WebViewerParams) started.getSerializableExtra("webViewerParams");
            // the creation page URL ends with this screen's bbsid.
            assertTrue(params.url.endsWith("bbsid=b1"));
        }
    }

    @Test
    public void nothingPickedClosesWithoutAResult() {
        // a failure reply, and OK is pressed without waiting for it and with no row checked.
        server.enqueue(new MockResponse().setBody("{\"result\":0}"));
        try (ActivityController<TopicVideoCollectionActivity> controller = open()) {
            controller.get().findViewById(R.id.btn_ok).performClick();
            assertTrue(controller.get().isFinishing());
            // with nothing picked the screen finishes with RESULT_CANCELED and sets no result of
            // its own.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        }
    }
}
