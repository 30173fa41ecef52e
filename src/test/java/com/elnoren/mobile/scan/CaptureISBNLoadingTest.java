/*
 * Runs CaptureISBNLoading on scanned codes against a MockWebServer that serves a book info reply,
 * a redirect and the book file. A borrow-machine code carries the encrypted info URL. The activity
 * is expected to fetch the info, follow the redirect, save the file under files/books/<bookNum>,
 * shelve the book and send a local broadcast. The file field lets a test swap the file response
 * before the activity starts, for example to cut the body off mid-transfer. setUp signs in user 42
 * and sets both key properties and the server property, and tearDown clears all three.
 */
package com.elnoren.mobile.scan;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnoren.mobile.activity.SplashActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import api.ApiRequest;
import bookshelfimpl.BookShelfDaoImpl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import util.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class CaptureISBNLoadingTest {

    /**
     * Names of system properties holding the keys. setUp gives both the same value, and the last
     * test clears BOOK_KEY to check the empty result.
     */
    private static final String BORROW_KEY = "BORROW_MACHINE_KEY_PLACEHOLDER";
    private static final String BOOK_KEY = "BOOK_KEY_PLACEHOLDER";
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    /**
     * The dispatcher reads this on each request, so reassigning it before the activity starts
     * changes what the book download receives.
     */
    private MockResponse file = new MockResponse().setBody("%PDF");

    @Before
    public void setUp() throws Exception {
        SplashActivityTest.signIn(app, "42");
        System.setProperty(BORROW_KEY, "k3y-for-tests");
        System.setProperty(BOOK_KEY, "k3y-for-tests");
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Routes on the full request path. The chain runs from /info, which names
                // /b/777.pdf, to a 302 pointing at /f/777.pdf, to the file body. Anything else
                // gets an empty JSON object.
                switch (request.getPath()) {
                    case "/info":
                        // The info reply points at the redirecting URL, so the test can check that
                        // the stored PDF URL is the redirect's target.
                        return new MockResponse().setBody("{\"result\":1,\"msg\":{\"bookNum\":\"777\",\"title\":\"T\",\"path\":\""
                                + server.url("/b/777.pdf") + "\"}}");
                    case "/b/777.pdf":
                        return new MockResponse().setResponseCode(302).setHeader("Location", server.url("/f/777.pdf"));
                    case "/f/777.pdf":
                        return file;
                    default:
                        return new MockResponse().setBody("{}");
                }
            }
        });
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        System.clearProperty(BORROW_KEY);
        System.clearProperty(BOOK_KEY);
        server.shutdown();
    }

    @Test
    public void aBorrowMachineCodeDownloadsTheBookToTheShelf() throws Exception {
        boolean[] downloaded = {false};
        // A one-element array serves as a mutable flag the anonymous receiver can set and the
        // await lambda can read.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                downloaded[0] = true;
            }
        }, new IntentFilter("com.superlib.opds.downloaded"));
        // The code is the prefix followed by the info URL encrypted with the key named by
        // BORROW_KEY.
        String code = "BORROWMACHINE:" + CryptoUtil.encrypt(server.url("/info").toString(), BORROW_KEY);
        Intent intent = new Intent(app, CaptureISBNLoading.class).putExtra("CaptureIsbn", code);
        try (ActivityController<CaptureISBNLoading> controller = Robolectric.buildActivity(CaptureISBNLoading.class, intent).setup()) {
            await(() -> downloaded[0]);
            assertTrue(new BookShelfDaoImpl(app).isExist("777"));
            // The shelved file must hold exactly the body served at /f/777.pdf.
            assertEquals("%PDF", new String(java.nio.file.Files.readAllBytes(new File(app.getFilesDir(), "books/777").toPath())));
            // the redirect was followed to the file itself
            assertEquals(server.url("/f/777.pdf").toString(), controller.get().searchResult.getPdfUrl());
        }
    }

    @Test
    public void aBookWhoseDownloadBreaksOffLeavesNoFileAndIsNotShelved() throws Exception {
        // 100000 zero bytes with a disconnect partway through the body, so the book download fails
        // after it has started.
        file = new MockResponse().setBody(new Buffer().write(new byte[100000]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
        String code = "BORROWMACHINE:" + CryptoUtil.encrypt(server.url("/info").toString(), BORROW_KEY);
        Intent intent = new Intent(app, CaptureISBNLoading.class).putExtra("CaptureIsbn", code);
        try (ActivityController<CaptureISBNLoading> controller = Robolectric.buildActivity(CaptureISBNLoading.class, intent).setup()) {
            // Waits until the server has seen at least four requests before queuing another
            // download.
            await(() -> server.getRequestCount() >= 4);
            // downloads run one at a time, so this one starts once the book's has ended
            File done = new File(app.getCacheDir(), "done");
            // The /done request falls to the default branch. Its file appearing shows that the
            // single download queue has moved past the broken book download.
            controller.get().bookProvider.downloadCover(app, "x", server.url("/done").toString(), done.getPath());
            await(done::exists);
            // After the failure neither a partial file nor a shelf entry may remain.
            assertFalse(new File(app.getFilesDir(), "books/777").exists());
            assertFalse(new BookShelfDaoImpl(app).isExist("777"));
        }
    }

    @Test
    public void scannedTextIsCheckedBeforeAnyRequest() throws Exception {
        // Plain scanned text rather than a borrow-machine code. It is expected to be rejected with
        // a toast and no request.
        Intent intent = new Intent(app, CaptureISBNLoading.class).putExtra("CaptureIsbn", "978-7-111-11111-0");
        try (ActivityController<CaptureISBNLoading> controller = Robolectric.buildActivity(CaptureISBNLoading.class, intent).setup()) {
            await(() -> "ISBN不合法".equals(ShadowToast.getTextOfLatestToast()));
            String url = controller.get().buildKeyUrl("a.example/book/123.html");
            assertTrue(url, url.startsWith("http://a.example/book/123.html?key="));
            System.clearProperty(BOOK_KEY);
            assertEquals("", controller.get().buildKeyUrl("a.example/book/123.html"));
            // A count of zero confirms that neither the rejected scan nor buildKeyUrl reached the
            // network.
            assertEquals(0, server.getRequestCount());
        }
    }
}
