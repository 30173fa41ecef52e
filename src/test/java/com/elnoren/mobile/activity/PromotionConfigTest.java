/*
 * Tests the splash promotion config path. PromotionPreloader fetches "/apis/service/appConfig"
 * from a MockWebServer, and PromotionDataStore caches the body in shared preferences under a key
 * that gains a prefix per signed-in account. SplashViewModel reads that cache to pick the splash
 * ad and set the GlobalConfig flags. The view model factory is reset first, as in the splash
 * tests.
 */
package com.elnoren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import api.ApiRequest;
import appconfig.GlobalConfig;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PromotionConfigTest {

    Application app;
    MockWebServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SplashActivityTest.resetViewModelFactory();
        server = new MockWebServer();
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    String cached() {
        // Reads the cache entry with no account prefix, which is where a signed-out save lands.
        return app.getSharedPreferences(app.getPackageName(), 0).getString("splash_promotion_data", null);
    }

    /** Takes the request, then runs the main looper until the response has been handled. */
    RecordedRequest serve() throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The reply arrives on another thread; twenty rounds of a 20 ms sleep and a main-looper
        // idle give it about 400 ms to reach the callback.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return request;
    }

    @Test
    public void fetchCachesTheConfigAndHandsItOn() throws Exception {
        String body = "{\"result\":1,\"data\":{\"ad\":[]}}";
        server.enqueue(new MockResponse().setBody(body));
        AtomicReference<String> received = new AtomicReference<>();
        PromotionPreloader.fetchPromotionData(app, received::set);
        assertEquals("/apis/service/appConfig", serve().getPath());
        // The callback gets the raw body and the same string is cached; load then accepts it
        // because result is 1.
        assertEquals(body, received.get());
        assertEquals(body, cached());
        assertNotNull(PromotionDataStore.load(app));
    }

    @Test
    public void aFailedFetchKeepsNothing() throws Exception {
        // A 500 status discards even a body with result 1: the callback gets no value and nothing
        // is cached.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"result\":1,\"data\":{}}"));
        AtomicReference<String> received = new AtomicReference<>();
        PromotionPreloader.fetchPromotionData(app, received::set);
        serve();
        assertNull(received.get());
        assertNull(cached());
    }

    @Test
    public void refreshAfterConsentRecordsTheAgreementVersionWhenSignedOut() throws Exception {
        SplashViewModel viewModel = new SplashViewModel(app);
        viewModel.refreshPromotionConfig();
        // Without stored consent, refresh sends no request at all.
        assertEquals(0, server.getRequestCount());

        PrivacyPolicyHelper.saveAccepted(app);
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"agreeConfig\":{\"agreeVersion\":\"5\"}}}"));
        viewModel.refreshPromotionConfig();
        serve();
        // With consent and nobody signed in, the agreeVersion in the reply becomes the stored
        // policy version.
        assertEquals("5", PrivacyPolicyHelper.getPolicyVersion(app));
    }

    @Test
    public void theSplashAdIsTheFirstUnexpiredOneAndTheFlagsAreApplied() {
        // One hour ahead, so the ad below counts as unexpired.
        long later = System.currentTimeMillis() + 3600000;
        PromotionDataStore.save(app, "{\"result\":1,\"data\":{\"forbidShare\":1,\"grayConfig\":{\"graySer\":\"s\"},"
                + "\"ad\":[{\"type\":0,\"imgs\":[\"u\"],\"expire\":" + later + "}]}}");
        SplashViewModel viewModel = new SplashViewModel(app);
        // The type 0 ad with one image is picked, and loading also applies forbidShare 1 and
        // graySer "s".
        assertEquals(later, viewModel.loadSplashAd().getExpire());
        assertTrue(GlobalConfig.forbidShare);
        assertEquals("s", GlobalConfig.graySer);

        // An expire of 1000 ms after the epoch has passed, so no ad is picked. A config without
        // forbidShare turns the flag back to false.
        PromotionDataStore.save(app, "{\"result\":1,\"data\":{\"ad\":[{\"imgs\":[\"u\"],\"expire\":1000}]}}");
        assertNull(viewModel.loadSplashAd());
        assertFalse(GlobalConfig.forbidShare);
        // An unexpired ad with no images is also passed over.
        PromotionDataStore.save(app, "{\"result\":1,\"data\":{\"ad\":[{\"imgs\":[],\"expire\":" + later + "}]}}");
        assertNull(viewModel.loadSplashAd());
    }

    @Test
    public void onlyAConfigWithResultOneIsLoaded() {
        // Both result 0 and unparsable text load as null instead of throwing.
        PromotionDataStore.save(app, "{\"result\":0,\"data\":{\"ad\":[]}}");
        assertNull(PromotionDataStore.load(app));
        PromotionDataStore.save(app, "not json");
        assertNull(PromotionDataStore.load(app));
    }

    @Test
    public void theCacheIsKeptPerSignedInAccount() {
        PromotionDataStore.save(app, "{\"result\":1,\"data\":{}}");
        // signIn sets fid 7, so the unprefixed entry is no longer seen, and the next save lands
        // under "7_splash_promotion_data".
        SplashActivityTest.signIn(app, "42");
        assertNull(PromotionDataStore.load(app));
        PromotionDataStore.save(app, "{\"result\":1,\"data\":{}}");
        assertNotNull(app.getSharedPreferences(app.getPackageName(), 0).getString("7_splash_promotion_data", null));
    }
}
