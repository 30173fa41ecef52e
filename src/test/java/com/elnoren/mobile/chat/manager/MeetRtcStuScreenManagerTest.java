/*
 * Drives the student screen-share manager by sending command messages through the chat SDK's chat
 * manager, then checks the dialogs, requests, activities, events and lesson state that follow. A
 * dispatcher answers meeting-info and show-record requests and gives every other request a user
 * named Teacher. setUp signs in as 111 and rebuilds the singletons in order, so commands addressed
 * to 111 count as meant for this student. The tests cover accepting and refusing a showScreen
 * request, broadcast exclusion, un-broadcast events, sound muting and ending the meeting.
 */
package com.elnoren.mobile.chat.manager;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.conferencesw.CmdMeetRtcBroadcastScreenActivity;
import com.elnoren.mobile.conferencesw.LessonOnlineManager;
import com.elnoren.mobile.conferencesw.TestClassroomActivity;
import com.elnoren.study.contacts.manager.ContactsManager;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import common.AccountManager2;
import event.CmdUndBroadcastScreenEvent;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MeetRtcStuScreenManagerTest {

    /**
     * The tokens field is itself a JSON string nested in the body. The tests expect its screen
     * token s1 to become the lesson's screenToken, its video token v1 to reach the broadcast
     * intent, and qrcode room1 to be used as the channel.
     */
    static final String MEETING = "{\"result\":1,\"data\":{\"qrcode\":\"room1\",\"sdkType\":2,"
            + "\"tokens\":\"{\\\"rtc_appid\\\":\\\"app1\\\",\\\"rtc_video_token\\\":\\\"v1\\\",\\\"rtc_screen_token\\\":\\\"s1\\\"}\"}}";

    final Application app = RuntimeEnvironment.getApplication();
    final MockWebServer server = new MockWebServer();
    final List<Object> events = new ArrayList<>();
    /**
     * The dispatcher reads this field on every request, so a test can switch the show-record reply
     * to a failure partway through.
     */
    String showRecordReply = "{\"result\":\"1\"}";
    /**
     * Tests deliver commands by sending them through this chat manager and then check how the
     * manager under test reacted.
     */
    final EMChatManager chat = EMClient.getInstance().chatManager();
    MeetRtcStuScreenManager manager;

    @Before
    public void setUp() throws Exception {
        // A dispatcher is used instead of a queue because the number and order of requests differ
        // from test to test.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/apis/meet/getMeetingInfo")) {
                    return new MockResponse().setBody(MEETING);
                } else if (path.startsWith("/apis/meet/updateStuShowRecord")) {
                    return new MockResponse().setBody(showRecordReply);
                }
                // Any other path gets a user named Teacher, and that name appears in the accept
                // dialog's message.
                return new MockResponse().setBody("{\"result\":1,\"data\":{\"name\":\"Teacher\"}}");
            }
        });
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        // The sign-in comes before AccountManager2 is rebuilt, so the new instance is created
        // after the account 111 is in place.
        SplashActivityTest.signIn(app, "111");
        MeetRtcStuScreenManager.instance = null;
        LessonOnlineManager.instance = null;
        ContactsManager.instance = null;
        AccountManager2.instance = null;
        AccountManager2.getInstance();
        manager = MeetRtcStuScreenManager.getInstance();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    @Subscribe
    public void onUnBroadcast(CmdUndBroadcastScreenEvent event) {
        events.add(event);
    }

    /**
     * Every command comes from t1 to 111. Its requestUuid r-1 is expected back in the show-record
     * request, and its shareUidSelf 9 in the refusal reply.
     */
    static EMMessage command(String type) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setFrom("t1");
        message.setTo("111");
        message.setAttribute("type", type);
        message.setAttribute("uuid", "u-1");
        message.setAttribute("requestUuid", "r-1");
        message.setAttribute("meetCode", "room1");
        message.setAttribute("courseId", "course1");
        message.setAttribute("shareUidSelf", "9");
        return message;
    }

    @Test
    public void anAcceptedShowScreenRequestStartsTheLesson() throws Exception {
        // A running classroom activity is kept alive while the commands arrive, and it is
        // destroyed at the end of the test.
        ActivityController<TestClassroomActivity> controller = Robolectric.buildActivity(TestClassroomActivity.class).setup();
        EMMessage toAnother = command("showScreen");
        // The same command addressed to another student must show no dialog.
        toAnother.setTo("222");
        chat.sendMessage(toAnother);
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        chat.sendMessage(command("showScreen"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Teacher请求展示你的屏幕", shadowOf(dialog).getMessage().toString());
        // Accepting joins room1, records acceptType 1 with the request's requestUuid, and sets
        // meeting type 8 and screen token s1 from the meeting info.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "room1".equals(LessonOnlineManager.getInstance(app).getCurrentChannel()));
        RecordedRequest record = requestTo("/apis/meet/updateStuShowRecord");
        assertEquals("1", record.getRequestUrl().queryParameter("acceptType"));
        assertEquals("r-1", record.getRequestUrl().queryParameter("requestUuid"));
        assertEquals(8, LessonOnlineManager.getInstance(app).meetingBean.type);
        assertEquals("s1", LessonOnlineManager.getInstance(app).screenToken);

        // A second showScreen during the lesson opens no new dialog: the latest dialog is still
        // the one already answered.
        chat.sendMessage(command("showScreen"));
        ShadowLooper.idleMainLooper();
        assertTrue(dialog == ShadowDialog.getLatestDialog());
        chat.sendMessage(command("endMeeting"));
        // endMeeting clears the channel right away, with no waiting.
        assertNull(LessonOnlineManager.getInstance(app).getCurrentChannel());
        controller.pause().stop().destroy();
    }

    /**
     * Takes recorded requests in order and throws away those with other paths. When no request
     * arrives within 5 seconds, takeRequest returns null, which ends the loop with an
     * AssertionError.
     */
    RecordedRequest requestTo(String path) throws InterruptedException {
        for (RecordedRequest request; (request = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            if (request.getPath().startsWith(path)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    @Test
    public void aRefusalIsReportedAndSentBackToTheTeacher() throws Exception {
        // The value 2 is the refusal case. It sends a rejectShowScreen message to t1 that carries
        // the shareUidSelf value passed in.
        manager.updateShowRecord("111", 2, "u-1", "t1", "course1", "room1", "showScreen", "", 0, "r-1", "9");
        EMConversation toTeacher = EMClient.getInstance().chatManager().getConversation("t1", EMConversation.EMConversationType.Chat, true);
        await(() -> !toTeacher.getAllMessages().isEmpty());
        EMMessage reply = toTeacher.getAllMessages().get(0);
        assertEquals("rejectShowScreen", reply.getStringAttribute("type", ""));
        assertEquals("9", reply.getStringAttribute("shareUidSelf", ""));

        // When the show-record reply fails, its errorMsg is shown as a toast.
        showRecordReply = "{\"result\":\"0\",\"errorMsg\":\"x\"}";
        manager.updateShowRecord("111", 1, "u-1", "t1", "course1", "room1", "showScreen", "", 0, "r-1", "9");
        await(() -> "x".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBroadcastOpensTheScreenUnlessThisStudentIsExcluded() throws Exception {
        // A student is excluded only if the JSON array contains 111. A string that is not JSON is
        // never treated as excluding.
        assertTrue(manager.isExcludedPuid("[\"10\",\"111\"]"));
        assertFalse(manager.isExcludedPuid("[\"10\"]"));
        assertFalse(manager.isExcludedPuid("not json"));
        // The excluded broadcast is sent first, and it must start no activity and make no request.
        EMMessage excluded = command("broadcastScreen");
        excluded.setAttribute("excludePuids", "[\"111\"]");
        chat.sendMessage(excluded);
        EMMessage broadcast = command("broadcastScreen");
        broadcast.setAttribute("excludePuids", "[\"10\"]");
        broadcast.setAttribute("bigScreenUid", 5);
        broadcast.setAttribute("lock", "1");
        chat.sendMessage(broadcast);
        // The non-excluded broadcast opens the broadcast screen. It passes the channel and video
        // token from the meeting info, and the shareUid taken from bigScreenUid, here 5.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CmdMeetRtcBroadcastScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("room1", intent.getStringExtra("channel"));
        assertEquals("v1", intent.getStringExtra("rtc_video_token"));
        assertEquals(5, intent.getIntExtra("shareUid", 0));
        // Only one request reached the server, which shows that the excluded broadcast never
        // fetched meeting info.
        assertEquals(1, server.getRequestCount());
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        // No second activity was started after the wait.
        assertNull(shadowOf(app).getNextStartedActivity());

        chat.sendMessage(command("unBroadcastScreen"));
        // unBroadcastScreen posts exactly one event, and it arrives before sendMessage returns.
        assertEquals(1, events.size());
        EMMessage sound = command("screenSoundOp");
        // With tag 1, the sound op mutes the shared screen, as the check below shows.
        sound.setAttribute("tag", 1);
        chat.sendMessage(sound);
        assertTrue(LessonOnlineManager.getInstance(app).screenMuted);
    }
}
