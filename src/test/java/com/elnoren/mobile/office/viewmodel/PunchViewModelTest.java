/*
 * Exercises PunchViewModel against a MockWebServer. Each test queues a canned JSON reply, attaches
 * an observer to the LiveData it expects to change, triggers a call, inspects the request the
 * server recorded, and then polls the main looper until the parsed reply is posted. setUp signs in
 * as user 42, sets the signing secret and points ApiRequest at the mock server through system
 * properties, all before the view model is created. tearDown clears both properties so later tests
 * don't inherit them. The await helper is public and static because other test classes reuse it.
 */
package com.elnoren.mobile.office.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.office.bean.ASQueryParams;
import com.elnoren.mobile.office.bean.PunchParams;
import com.elnoren.mobile.office.utils.AttendanceUtils;
import com.elnoren.mobile.office.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import api.ApiRequest;
import api.ApiResponse;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tr.Md5Utils;

@RunWith(RobolectricTestRunner.class)
public class PunchViewModelTest {

    Application app;
    MockWebServer server;
    PunchViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SplashActivityTest.signIn(app, "42");
        // The secret must be set before any request is built, because the enc value checked below
        // ends with it.
        System.setProperty(AttendanceUtils.SIGN_SECRET_PROPERTY, "s");
        server = new MockWebServer();
        server.start();
        // server.url("/") gives the base URL with a trailing slash, which the request paths
        // asserted below are resolved against.
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        viewModel = new PunchViewModel(app);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        System.clearProperty(AttendanceUtils.SIGN_SECRET_PROPERTY);
        server.shutdown();
    }

    /** Runs the main looper until the condition holds (the server answers on another thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 250 times with a 20 ms sleep, about five seconds, and drains main-looper
        // tasks on each pass so that values posted from the network thread reach their observers.
        // The final assert fails with "timed out" if the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void todaysRecordsAreAskedForWithASignedQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{\"punchTimeStr\":\"09:00,18:00\"}}"));
        // The empty observer keeps the LiveData active while the reply arrives; the test reads
        // getValue directly.
        viewModel.getPunchRecordResult().observeForever(response -> { });
        viewModel.requestAttendance(null);
        // takeRequest blocks for up to five seconds waiting for the request to reach the server.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        HttpUrl url = request.getRequestUrl();
        assertEquals("/apis/clockin/getClockinList", url.encodedPath());
        assertEquals(DateUtils.getToday(), url.queryParameter("clockinDate"));
        assertEquals("7", url.queryParameter("deptId"));
        assertEquals("42", url.queryParameter("uid"));
        // The signature input lists each field as [key=value] in alphabetical key order, includes
        // the fixed sign=officeApp, and appends the secret s. datetime is read back from the URL
        // because it is generated when the request is made.
        assertEquals(Md5Utils.md5("[clockinDate=" + DateUtils.getToday() + "][datetime=" + url.queryParameter("datetime")
                + "][deptId=7][sign=officeApp][uid=42]s"), url.queryParameter("enc"));
        await(() -> viewModel.getPunchRecordResult().getValue().isSuccess());
        assertEquals("09:00,18:00", viewModel.getPunchRecordResult().getValue().data.getData().getPunchTimeStr());
    }

    @Test
    public void aPunchIsSentWithTheFieldsItSigns() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{\"punch\":{\"seq\":1,\"duty\":1,\"clockinDate\":5}}}"));
        viewModel.getPunchResponse().observeForever(response -> { });
        PoiInfo poi = new PoiInfo();
        poi.address = "A";
        poi.name = "B";
        poi.location = new LatLng(1, 2);
        PunchParams params = new PunchParams();
        params.setPoiInfo(poi);
        params.setDuty(1);
        viewModel.submitPunchDetail(params, false);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/apis/clockin/addClockin", request.getPath());
        String body = request.getBody().readUtf8();
        // The form body is URL-encoded, so the pair 2.0,1.0, longitude first, shows as 2.0%2C1.0,
        // and address=AB shows the POI address and name joined in that order. The body is the
        // failure message so a mismatch prints it.
        assertTrue(body, body.contains("address=AB") && body.contains("code=0") && body.contains("duty=1")
                && body.contains("lngLat=2.0%2C1.0") && body.contains("uid=42") && body.contains("sign=officeApp"));
        await(() -> viewModel.getPunchResponse().getValue() != null);
        // clockinDate 5 from the canned reply shows that the nested punch object was parsed.
        assertEquals(5, viewModel.getPunchResponse().getValue().getData().getPunch().getClockinDate());
    }

    @Test
    public void theRangeCheckGivesTheServersResult() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{\"result\":1}}"));
        viewModel.getCommonResponse().observeForever(response -> { });
        // Only the wifiMac query parameter is checked on the request; the result 1 asserted below
        // comes from the canned reply.
        viewModel.submitWifiPunch("2.0,1.0", "aa:bb");
        assertEquals("aa:bb", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("wifiMac"));
        await(() -> viewModel.getCommonResponse().getValue() != null);
        assertEquals(1, viewModel.getCommonResponse().getValue().getData().getResult());
    }

    @Test
    public void theRulesArePostedOnceWhenTheyArrive() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{\"currentTime\":7}}"));
        List<ApiResponse<?>> posted = new ArrayList<>();
        viewModel.getAttendanceRules().observeForever(posted::add);
        ASQueryParams params = new ASQueryParams();
        params.setUid(42);
        viewModel.loadRules(params);
        await(() -> !posted.isEmpty());
        // After the first post arrives, the extra sleep and looper drain give a second post time
        // to land, so a size of one shows the rules were posted only once.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(1, posted.size());
        // The value is reached through the two data levels of the response wrapper.
        assertEquals(7, viewModel.getAttendanceRules().getValue().data.data.getCurrentTime());
    }

    @Test
    public void aPunchPictureOpensInTheImageViewer() {
        // A real activity serves as the starting context, and try-with-resources closes it. The
        // started intent is recorded on the application shadow, so it can still be read after the
        // block.
        try (ActivityController<MainTabActivity> host = Robolectric.buildActivity(MainTabActivity.class).setup()) {
            viewModel.viewPunchPicture(host.get(), "http://x/a.jpg");
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        // The picture travels as a one-element parcelable list under the images extra.
        TopicImage image = intent.<TopicImage>getParcelableArrayListExtra("images").get(0);
        assertNotNull(image);
        assertEquals("http://x/a.jpg", image.imgUrl);
    }
}
