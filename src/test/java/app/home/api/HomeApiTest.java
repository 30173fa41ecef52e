/*
 * Builds the HomeApi Retrofit service through ApiRequest.of, pointed at a MockWebServer by a
 * system property. The test then checks what each method sends: the request line, the form body,
 * and the query string with its parameter order. It also checks that the LiveData-returning method
 * delivers the reply body. The three queued replies are served first in, first out, so they match
 * the three calls in the order they are made.
 */
package app.home.api;

import static org.junit.Assert.assertEquals;

import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.lifecycle.LiveData;

import api.ApiRequest;
import api.ApiResponse;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The home feed service, built as the app builds its Retrofit services.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeApiTest {

    @After
    public void tearDown() {
        // The property is process-wide, so leaving it set would point later tests at a server that
        // has already shut down.
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
    }

    @Test
    public void sendsItsRequestsAndHandsRepliesToLiveData() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // This first reply only has to exist for getSiteType; its body is never checked.
            server.enqueue(new MockResponse().setBody("{\"result\":1}"));
            server.enqueue(new MockResponse().setBody("ok"));
            server.enqueue(new MockResponse().setBody("feed"));
            // Set before the service is built below, so the service targets the mock server.
            System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
            HomeApi api = ApiRequest.of(HomeApi.homeUrl).create(HomeApi.class);

            api.getSiteType("7").execute();
            RecordedRequest site = server.takeRequest();
            assertEquals("POST /siteInter/getSiteType HTTP/1.1", site.getRequestLine());
            // getSiteType sends its argument as a form-encoded POST body under the name fid.
            assertEquals("fid=7", site.getBody().readUtf8());

            assertEquals("ok", api.getRecommendsCall("p", "1", "r", "e").execute().body());
            // The query keys follow the method's parameter order, so here tab comes before rids.
            assertEquals("/analysis/recommends?u=p&tab=1&rids=r&enc=e", server.takeRequest().getPath());

            // getRecommends declares its parameters in a different order, so its query below has
            // rids before tab, even though both methods hit the same path.
            LiveData<ApiResponse<String>> feed = api.getRecommends("p", "r", 2, "e");
            // An observer keeps the LiveData active while the test waits; the lambda ignores
            // values because the test reads getValue directly.
            feed.observeForever(response -> { });
            PunchViewModelTest.await(() -> feed.getValue().isSuccess());
            assertEquals("feed", feed.getValue().data);
            assertEquals("/analysis/recommends?u=p&rids=r&tab=2&enc=e", server.takeRequest().getPath());
        }
    }
}
