/*
 * Builds AbstractHttpAsyncService under Robolectric, reaches its RequestExecutor through the local
 * binder, and points ApiRequest at a MockWebServer through a system property. The first test shows
 * that a request's host is replaced by that server while its path and query are kept. The second
 * shows that an enqueued request with an attachment answers a Basic challenge using the static
 * AuthConfig account. A request sent through execute to another host gets its 401 back unanswered.
 */
package com.elnoren.http.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import auth.AuthConfig;
import com.elnoren.document.Book;
import executor.RequestExecutor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpAsyncServiceTest {

    MockWebServer server;
    RequestExecutor processor;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Requests take their server from this property; tearDown clears it so the mock address
        // cannot leak into other tests.
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        AbstractHttpAsyncService service = Robolectric.buildService(AbstractHttpAsyncService.class).create().get();
        processor = ((AbstractHttpAsyncService.LocalBinder) service.onBind(new Intent())).getProcessor();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        // The AuthConfig fields are static, so they are reset to keep one test's account out of
        // the next.
        AuthConfig.username = null;
        AuthConfig.password = null;
        server.shutdown();
    }

    @Test
    public void aFutureRequestReachesTheServer() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200).setBody("ok"));
        // The absolute URL names another host, yet the request arrives at the mock server with
        // only "/list?p=1" kept.
        HttpResponse response = processor.execute(new HttpGet("http://books.example/list?p=1")).get(5, TimeUnit.SECONDS);
        assertEquals(200, response.getStatusLine().getStatusCode());
        assertEquals("/list?p=1", server.takeRequest().getPath());
    }

    @Test
    public void aBookRequestAnswersTheChallengeWithTheAccount() throws Exception {
        AuthConfig.username = "u";
        AuthConfig.password = "p";
        server.enqueue(new MockResponse().setResponseCode(401).addHeader("WWW-Authenticate", "Basic realm=\"r\""));
        server.enqueue(new MockResponse().setResponseCode(200));
        // The callback runs on another thread; a queue of capacity one lets poll wait up to five
        // seconds for its single call.
        BlockingQueue<Object[]> calls = new ArrayBlockingQueue<>(1);
        Book book = new Book();
        processor.enqueue(new HttpGet("http://books.example/b"), book,
                (request, response, attachment, e) -> calls.add(new Object[]{response.getStatusLine().getStatusCode(), attachment, e}));
        Object[] call = calls.poll(5, TimeUnit.SECONDS);
        assertEquals(200, call[0]);
        assertEquals(book, call[1]);
        assertNull(call[2]);
        // The first recorded request is the one that got the 401; the retry, recorded second, must
        // carry the Basic Authorization header.
        server.takeRequest();
        assertEquals("Basic dTpw", server.takeRequest().getHeader("Authorization"));
        server.enqueue(new MockResponse().setResponseCode(401).addHeader("WWW-Authenticate", "Basic realm=\"r\""));
        server.enqueue(new MockResponse().setResponseCode(200));
        // The same challenge on this execute call to another host comes back as a 401, and the one
        // request the server saw has no Authorization header.
        HttpResponse other = processor.execute(new HttpGet("http://other.example/x")).get(5, TimeUnit.SECONDS);
        assertEquals(401, other.getStatusLine().getStatusCode());
        assertNull(server.takeRequest().getHeader("Authorization"));
    }
}
