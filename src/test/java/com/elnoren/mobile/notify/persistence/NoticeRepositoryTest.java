/*
 * Runs the notice data layer: the loader reads notices stored locally, ExtendParam parses client
 * params, and the repository makes HTTP calls, answered here by a MockWebServer. Every test signs
 * in as "42" and points ApiRequest at the server through a system property. LiveData results are
 * collected by an observer that is never removed, and the test waits until the latest value passes
 * a predicate. Requests are taken back from the server to check query parameters and bodies.
 */
package com.elnoren.mobile.notify.persistence;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import androidx.lifecycle.LiveData;

import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.bean.ExtendParam;
import com.fanzhou.to.TMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.ApiRequest;
import api.ApiResponse;
import db.NoticeDao;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeRepositoryTest {

    MockWebServer server;
    /**
     * The repository is a singleton, fetched once per test instance. Only the base URL, taken from
     * the property set in setUp, changes between tests.
     */
    NoticeRepository repository = NoticeRepository.getInstance();

    @Before
    public void setUp() throws Exception {
        SplashActivityTest.signIn(RuntimeEnvironment.getApplication(), "42");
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
     * Keeps every value the LiveData emits and returns the newest once it passes done. The
     * observer stays registered, so later emissions are still added to the list.
     */
    static <T> T last(LiveData<T> liveData, java.util.function.Predicate<T> done) throws InterruptedException {
        List<T> values = new ArrayList<>();
        liveData.observeForever(values::add);
        await(() -> !values.isEmpty() && done.test(values.get(values.size() - 1)));
        return values.get(values.size() - 1);
    }

    /**
     * Waits past the loading states and returns the first reply that is not loading.
     */
    static <T> ApiResponse<T> reply(LiveData<ApiResponse<T>> liveData) throws InterruptedException {
        return last(liveData, response -> !response.isLoading());
    }

    @Test
    public void aStoredNoticeIsLoadedWithItsListsExpanded() throws Exception {
        ContentValues values = new ContentValues();
        values.put("id", 5);
        values.put("sendTag", 0);
        // The image list, the recipient names and the extend params are stored as JSON strings
        // inside the data JSON. The loader expands them into objects.
        values.put("data", "{\"id\":5,\"imgStr\":\"[{\\\"imgUrl\\\":\\\"u\\\"}]\",\"toNameStr\":\"[\\\"A\\\",\\\"B\\\"]\","
                + "\"extendParamStr\":\"{\\\"showRead\\\":1}\"}");
        NoticeDao.getInstance("42").getWritableDatabase().insert("notice", null, values);

        NoticeInfo notice = last(NoticeInfoLoader.getInstance().fetchNotice(5, 0), n -> true);
        assertEquals("u", notice.getImgs().get(0).imgUrl);
        assertEquals(1, notice.getExtendParam().getShowRead());
        // A missing id, 6, and an id of 0 both give a null notice.
        assertNull(last(NoticeInfoLoader.getInstance().fetchNotice(6, 0), n -> true));
        assertNull(last(NoticeInfoLoader.getInstance().fetchNotice(0, 0), n -> true));
    }

    @Test
    public void theCourseOfANoticeComesFromItsClientParams() {
        ExtendParam param = new ExtendParam();
        // The course id is read only when funTag is 1. With funTag 0, or with no funConfig, it is
        // the empty string.
        param.setCparams("{\"funConfig\":{\"funTag\":1,\"content\":{\"courseId\":\"7\"}}}");
        assertEquals("7", param.getCourseId());
        param.setCparams("{\"funConfig\":{\"funTag\":0,\"content\":{\"courseId\":\"7\"}}}");
        assertEquals("", param.getCourseId());
        param.setCparams("{}");
        assertEquals("", param.getCourseId());
    }

    @Test
    public void aMessageWithoutReadStateCountsAsRead() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"msg\":{\"id\":1}}"));
        TMsg<NoticeInfo> msg = reply(repository.getNoticeMessage(0, "1", "s", "n", "100", 42L)).data;
        // A reply with no isread field gives isread 1 and redDot 1.
        assertEquals(1, msg.getMsg().isread);
        assertEquals(1, msg.getMsg().redDot);
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("42", url.queryParameter("puid"));
        // puid comes from the signed-in user. updateTime is the last argument, 42L, so both equal
        // "42" here.
        assertEquals("42", url.queryParameter("updateTime"));

        // An explicit isread of 0 from the server is kept.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"msg\":{\"id\":1,\"isread\":0}}"));
        assertEquals(0, reply(repository.getNoticeMessage(0, "1", "s", "n", "100", 42L)).data.getMsg().isread);
    }

    @Test
    public void everyNewNoticeIsSentWithItsOwnUuid() throws Exception {
        // One reply is queued per request. The second create would otherwise wait for a response
        // that never comes.
        server.enqueue(new MockResponse().setBody("{\"result\":1}"));
        server.enqueue(new MockResponse().setBody("{\"result\":1}"));
        reply(repository.createNotice(Collections.singletonMap("title", "T")));
        reply(repository.createNotice(Collections.singletonMap("title", "T")));
        String first = server.takeRequest().getBody().readUtf8();
        String second = server.takeRequest().getBody().readUtf8();
        assertEquals(true, first.contains("title=T"));
        // Both calls send the same title, so the bodies can only differ through the id generated
        // for each request.
        assertNotEquals(first, second);
    }

    @Test
    public void foldersAreReadFromTheDataArrayOnly() throws Exception {
        // Only a top-level "data" array is read. Text that is not JSON, or JSON without "data",
        // gives null.
        assertEquals("A", repository.parseFolders("{\"data\":[{\"name\":\"A\"}]}").get(0).name);
        assertNull(repository.parseFolders("x"));
        assertNull(repository.parseFolders("{\"list\":[]}"));

        server.enqueue(new MockResponse().setBody("{\"data\":[{\"name\":\"A\"},{\"name\":\"B\"}]}"));
        assertEquals(2, reply(repository.getFolders()).data.size());
    }

    @Test
    public void replyPositionAndGroupsGoToTheirServers() throws Exception {
        // The reply position comes from data.position. noticeId and replyId come from the
        // arguments, and the type is fixed to "replyTo".
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"position\":3}}"));
        assertEquals(3, reply(repository.getReplyPosition("n", "r")).data.getData().position);
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("n", url.queryParameter("noticeId"));
        assertEquals("r", url.queryParameter("replyId"));
        assertEquals("replyTo", url.queryParameter("type"));

        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"list\":[{\"name\":\"G\"}]}}"));
        // The third argument, "x", is sent as the kw search parameter.
        assertEquals("G", reply(repository.getGroupList(100, 1, "x", 1, 20)).data.data.list.get(0).name);
        assertEquals("x", server.takeRequest().getRequestUrl().queryParameter("kw"));

        // A result of 0 becomes status 0, and msg becomes the message.
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"msg\":\"no\"}"));
        ApiResponse<com.fanzhou.loader.Result<String>> result = reply(repository.sendMobileLearnData("d"));
        assertEquals(0, result.data.getStatus());
        assertEquals("no", result.data.getMessage());
    }
}
