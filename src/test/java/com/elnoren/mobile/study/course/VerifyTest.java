/*
 * Exercises the verification handling around HTTP replies. BaseVerifyCallback.convert looks at
 * each reply: error plus verify_png_path opens VerifyCodeActivity, error plus version 2 opens
 * VerifyWebActivity once, and anything else goes to parseBody. VerifyRequestCallback applies the
 * same checks as an OkHttp interceptor and still leaves the body readable. The VerificationHelper
 * singleton holds observers and a verifying flag shared by all callbacks, which tearDown clears.
 * Submitting a solved code posts it to the form path and then runs the waiting callback's retry
 * action.
 */
package com.elnoren.mobile.study.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoren.fanya.aphone.ui.VerifyCodeActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;
import com.elnoren.mobile.webapp.WebViewerParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

    Application app;
    ActivityController<AppCompatActivity> controller;
    /**
     * Counts calls to the retry action handed to each callback; one increment means the waiting
     * request was sent again.
     */
    AtomicInteger retries = new AtomicInteger();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.close();
        // VerificationHelper is a singleton, so its observers and verifying flag are reset here to
        // stop one test's pending verification from affecting the next.
        VerificationHelper.getInstance().observers.clear();
        VerificationHelper.getInstance().setVerifying(false);
    }

    BaseVerifyCallback<String> callback() {
        // parseBody prefixes "parsed ", so a result returned from convert shows that the reply
        // took the plain path.
        return new BaseVerifyCallback<String>(app, controller.get(), retries::incrementAndGet, true) {
            @Override
            public String parseBody(String response) {
                return "parsed " + response;
            }
        };
    }

    static ResponseBody body(String json) {
        return ResponseBody.create(MediaType.get("application/json"), json);
    }

    @Test
    public void aCaptchaReplyOpensTheCodePageAndAPlainReplyPasses() throws Exception {
        BaseVerifyCallback<String> callback = callback();
        callback.convert(body("{\"error\":\"x\",\"verify_png_path\":\"http://i\",\"unlock_form_path\":\"http://p\"}"));
        // The code page is started through the main looper, so the looper is drained before the
        // started intent is read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VerifyCodeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://i", started.getStringExtra("imgUrl"));
        assertEquals("http://p", started.getStringExtra("path"));

        // A reply without error is parsed, opens no page and leaves no observer registered with
        // VerificationHelper.
        assertEquals("parsed {\"a\":1}", callback.convert(body("{\"a\":1}")));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, VerificationHelper.getInstance().observers.size());
    }

    @Test
    public void aVersion2ReplyOpensTheVerifyPageOnce() throws Exception {
        BaseVerifyCallback<String> callback = callback();
        String reply = "{\"error\":\"x\",\"version\":2,\"verify_path\":\"http://v\"}";
        callback.convert(body(reply));
        // The same version-2 reply is sent twice, yet only one VerifyWebActivity start is
        // recorded.
        callback.convert(body(reply));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VerifyWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://v", ((WebViewerParams) started.getSerializableExtra("webViewerParams")).url);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theInterceptorVariantSeesTheSameReplies() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"error\":\"x\",\"verify_png_path\":\"http://i\"}"));
        server.start();
        try {
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                    .addInterceptor(new VerifyRequestCallback(controller.get(), retries::incrementAndGet)).build();
            try (okhttp3.Response response = client.newCall(new okhttp3.Request.Builder().url(server.url("/a")).build()).execute()) {
                // The caller can still read the body after the interceptor has inspected it.
                assertEquals('{', response.body().string().charAt(0));
            }
            ShadowLooper.idleMainLooper();
            assertEquals(VerifyCodeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void openVerifyPageStartsFromTheActivity() {
        // The page is started from the given activity, so its started intent is read from that
        // activity's shadow, carrying the title and URL in WebViewerParams.
        VerifyDispatcher.openVerifyPage(controller.get(), "t", "http://v");
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        WebViewerParams params = (WebViewerParams) started.getSerializableExtra("webViewerParams");
        assertEquals("http://v", params.url);
        assertEquals("t", params.title);
    }

    @Test
    public void aSolvedCaptchaSendsTheWaitingRequestAgain() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        // Building a callback registers its retry action, and the solved code later runs it.
        callback();
        Intent intent = new Intent(app, VerifyCodeActivity.class)
                .putExtra("path", server.url("/unlock").toString()).putExtra("name", "ucode");
        try (ActivityController<VerifyCodeActivity> c = Robolectric.buildActivity(VerifyCodeActivity.class, intent).setup()) {
            // The typed code is trimmed and posted as a form field named by the "name" extra, so "
            // ab12 " becomes ucode=ab12.
            c.get().codeEdit.setText(" ab12 ");
            c.get().findViewById(R.id.btn_submit).performClick();
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("ucode=ab12", request.getBody().readUtf8());
            // The retry runs after the submit, so the counter is polled until it reaches 1.
            PunchViewModelTest.await(() -> retries.get() == 1);
        } finally {
            server.shutdown();
        }
    }
}
