/*
 * Exercises the chat managers under Robolectric against a MockWebServer, whose URL reaches
 * ApiRequest through a system property. It covers contact and group-name loading, red-point
 * storage, pinned-conversation storage and migration, the per-conversation message cache,
 * read-status sync and the remind-auth fetch. Each test starts with the static singleton fields
 * cleared so nothing carries over from an earlier test. Work that finishes on other threads is
 * waited for with await, or by sleeping and then idling the main looper. Events caught by the two
 * subscribers go into one shared list, and several tests treat that list becoming non-empty as the
 * sign that background work is done.
 */
package com.elnoren.mobile.chat.manager;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.notify.bean.NoticeSendAuthInfo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import app.media.PreferenceStore;
import common.PreferenceHelper;
import conversation.ConversationRefreshEvent;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ChatManagersTest {

    /**
     * Robolectric's application serves as the context for the managers that read and write shared
     * preferences.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for every test, so each test gets its own server and its
     * own request queue.
     */
    final MockWebServer server = new MockWebServer();
    final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        // This must be set before any manager sends a request, because every path asserted below
        // is recorded by this server. tearDown clears it again so it does not reach other test
        // classes.
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        // Clearing the singletons makes each getInstance below build a new manager that reads
        // storage again. loadedTopManager also relies on pendingTypes starting out null so it can
        // tell when a load has finished.
        ConversationRedPointManager.instance = null;
        ConversationTopManager.instance = null;
        ConversationTopManager.pendingTypes = null;
        MessageCache.instance = null;
        MsgRemindAuthManager.instance = null;
        // Registration is undone in tearDown. Without that, the default EventBus would keep old
        // test instances and keep filling their lists with events from later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    /**
     * Collects refresh events. The contact-loading tests wait on these to learn that a load has
     * posted its refresh.
     */
    @Subscribe
    public void onRefresh(ConversationRefreshEvent event) {
        events.add(event);
    }

    /**
     * Takes events of type PreferenceHelper. With onRefresh, it lets the read-sync tests wait for
     * whatever event the sync posts.
     */
    @Subscribe
    public void onReadSynced(PreferenceHelper event) {
        events.add(event);
    }

    /**
     * Builds a row with only an id and a type set. The tests show that the type alone changes how
     * pins apply, for example type 16 gets -2 and type 23 is pinned once by itself.
     */
    static ConversationInfo conversation(String id, int type) {
        ConversationInfo info = new ConversationInfo();
        info.id = id;
        info.type = type;
        return info;
    }

    @Test
    public void loadedContactsRefreshTheListAndGroupsGetTheirMembersNames() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"uid\":\"u1\",\"name\":\"Ann\"}}"));
        ConversationManager manager = new ConversationManager();
        // A single uid leads to one getUserInfo request. The test waits for a refresh event
        // instead of waiting on the request.
        manager.loadContacts(Arrays.asList("u1"));
        await(() -> !events.isEmpty());
        assertEquals("/apis/user/getUserInfo?uid=u1", server.takeRequest().getPath());
        // Once the load has finished, its waiting queue is empty and the loading flag is cleared,
        // so a later load can start.
        assertTrue(manager.waitLoadData.isEmpty());
        assertFalse(manager.userLoading);

        // Only one response is queued here, and it is for u2. Ann was already loaded by the first
        // step.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"uid\":\"u2\",\"name\":\"Bob\"}}"));
        ConversationInfo group = conversation("g1", 2);
        group.members = Arrays.asList("u1", "u2");
        MutableLiveData<List<ConversationInfo>> rows = new MutableLiveData<>();
        manager.loadGroups(rows, Arrays.asList(group));
        // Once the main looper runs, the row already shows Ann, the member name that was already
        // known, before Bob's answer arrives.
        ShadowLooper.idleMainLooper();
        assertEquals("Ann", rows.getValue().get(0).name);
        // When u2's info comes back, the group name becomes all member names joined with "、", so
        // here it is "Ann、Bob".
        await(() -> "Ann、Bob".equals(rows.getValue().get(0).name));
    }

    @Test
    public void aNothingFoundLoadPostsNoRefresh() throws Exception {
        // A result of 0 counts as "nothing found".
        server.enqueue(new MockResponse().setBody("{\"result\":0}"));
        ConversationManager manager = new ConversationManager();
        manager.loadContacts(Arrays.asList("u9"));
        // The timeout keeps the test from hanging if no request is made.
        server.takeRequest(5, TimeUnit.SECONDS);
        // This waits until the load has really finished. Otherwise the empty-events check could
        // pass only because the refresh had not been posted yet.
        await(() -> !manager.userLoading);
        assertTrue(events.isEmpty());
        assertTrue(manager.waitLoadData.isEmpty());
    }

    @Test
    public void redPointsAreKeptAcrossInstances() {
        // Clearing instance after adding forces the next getInstance to read the red points back
        // from storage.
        ConversationRedPointManager.getInstance(app).addConversation("c1");
        ConversationRedPointManager.instance = null;
        ConversationRedPointManager manager = ConversationRedPointManager.getInstance(app);
        assertTrue(manager.hasConversation("c1"));
        // An empty id is never reported as having a red point.
        assertFalse(manager.hasConversation(""));
        manager.removeConversation("c1");
        // Removal is also written to storage: a freshly built manager no longer sees c1.
        ConversationRedPointManager.instance = null;
        assertFalse(ConversationRedPointManager.getInstance(app).hasConversation("c1"));
    }

    /**
     * The manager loads its pins on a thread of its own; with no pin default given yet, it ends
     * by naming the types still owed one.
     */
    ConversationTopManager loadedTopManager() throws Exception {
        // The reset is needed so that the await below sees this manager's load finish, not one
        // left over from an earlier call.
        ConversationTopManager.pendingTypes = null;
        ConversationTopManager manager = new ConversationTopManager(app);
        await(() -> ConversationTopManager.pendingTypes != null);
        return manager;
    }

    @Test
    public void pinnedConversationsAreOrderedStoredAndReadBack() throws Exception {
        // Pins are stored per signed-in user. The next test reads them under TOPS_KEY + "_42".
        SplashActivityTest.signIn(app, "42");
        ConversationTopManager manager = loadedTopManager();
        ConversationInfo a = conversation("a", 1);
        ConversationInfo b = conversation("b", 1);
        // addTop returns the sort value: a gets 1 and b gets 2. Adding a again returns its
        // existing value 1, so it is not stored twice.
        assertEquals(1, manager.addTop(a));
        assertEquals(2, manager.addTop(b));
        assertEquals(1, manager.addTop(a));
        // Unpinning sets the row's top to -1, the value that means "not pinned".
        manager.removeTop(a);
        assertEquals(-1, a.top);

        // A second manager built from storage reads b back with 2 and a with -1, which shows that
        // both the add and the remove were saved.
        ConversationTopManager reloaded = loadedTopManager();
        assertEquals(-1, reloaded.getTopValue(a));
        assertEquals(2, reloaded.getTopValue(b));
        ConversationInfo notice = conversation("n", 16);
        // applyTops gives the type 16 row -2 no matter what is stored, while b keeps its stored
        // value 2.
        reloaded.applyTops(Arrays.asList(notice, b));
        assertEquals(-2, notice.top);
        assertEquals(2, b.top);
        // For type 21 the key is "type_21_" followed by the id, not the plain id.
        assertEquals("type_21_x", reloaded.getConversationKey(conversation("x", 21)));
    }

    @Test
    public void oldIdListsAreMigratedAndType23IsPinnedOnce() throws Exception {
        SplashActivityTest.signIn(app, "42");
        EMClient.getInstance().login("42");
        // Writes the older format, a plain JSON array of ids under TOP_KEY. Loading should turn it
        // into per-user entries with sortValue 0.
        app.getSharedPreferences(PreferenceStore.NAME, 0).edit()
                .putString(ConversationTopManager.TOP_KEY, "[\"old\"]").commit();
        ConversationTopManager manager = loadedTopManager();
        assertEquals("[{\"id\":\"old\",\"sortValue\":0}]", PreferenceStore.getString(app, ConversationTopManager.TOPS_KEY + "_42", ""));
        ConversationInfo old = conversation("old", 1);
        ConversationInfo course = conversation("c", 23);
        // The migrated id gets top 0. The type 23 row is pinned with 1 without any addTop call.
        manager.applyTops(Arrays.asList(old, course));
        assertEquals(0, old.top);
        assertEquals(1, course.top);
        // Unpinning the type 23 row is stored, so a reload must not pin it again.
        manager.removeTop(course);

        ConversationTopManager again = new ConversationTopManager(app);
        // This waits until the new manager's load has restored old's pin. Only after that does the
        // next check mean anything.
        await(() -> again.getTopValue(old) == 0);
        // After the reload the type 23 row stays at -1, so the automatic pin happens only once.
        again.applyTop(course);
        assertEquals(-1, course.top);
        assertEquals(0, again.getTopValue(old));
    }

    @Test
    public void aBurstKeepsElevenMessagesPerConversation() {
        for (int i = 0; i < 12; i++) {
            EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            // i % 6 == 5 holds for i = 5 and i = 11. So c1 gets 10 messages and other gets 2.
            message.setFrom(i % 6 == 5 ? "other" : "c1");
            MessageCache.getInstance().addMessage(message);
        }
        assertEquals(10, MessageCache.getInstance().get("c1").getMessages().size());
        for (int i = 0; i < 3; i++) {
            EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setFrom("c1");
            MessageCache.getInstance().addMessage(message);
        }
        // Three more messages would bring c1 to 13, but the cache keeps only the latest 11 per
        // conversation.
        assertEquals(11, MessageCache.getInstance().get("c1").getMessages().size());
        assertEquals(2, MessageCache.getInstance().get("other").getMessages().size());
        // With these constructor arguments, four puts push out k0, the first key, while k3, the
        // last one put, can still be read.
        StringLongCache cache = new StringLongCache(3, 2);
        for (long i = 0; i < 4; i++) {
            cache.put("k" + i, i);
        }
        assertNull(cache.get("k0"));
        assertEquals(Long.valueOf(3), cache.get("k3"));
    }

    /**
     * Builds a new chat conversation with five received messages at times 1 to 5. The random id
     * keeps it apart from conversations made by earlier tests in the same SDK client.
     */
    EMConversation conversationWith(long... unreadTimes) {
        String id = UUID.randomUUID().toString();
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(id, EMConversation.EMConversationType.Chat, true);
        for (long t = 1; t <= 5; t++) {
            EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setFrom(id);
            message.setMsgTime(t);
            // Every message starts out read and becomes unread only if its time is one of
            // unreadTimes. With no arguments, all five stay read.
            message.setUnread(false);
            for (long u : unreadTimes) {
                message.setUnread(message.isUnread() || u == t);
            }
            conversation.insertMessage(message);
        }
        return conversation;
    }

    @Test
    public void messagesUpToTheServersReadTimeAreMarkedRead() throws Exception {
        EMConversation conversation = conversationWith(4, 5);
        // With a read time of 4, the message at time 4 (index 3) becomes read and the one at time
        // 5 (index 4) stays unread, so only messages up to that time are marked.
        MsgReadSyncManager.getInstance().syncReadStatus(conversation.conversationId(),
                EMConversation.EMConversationType.Chat, 4);
        await(() -> !events.isEmpty());
        List<EMMessage> messages = conversation.getAllMessages();
        assertFalse(messages.get(3).isUnread());
        assertTrue(messages.get(4).isUnread());

        EMConversation older = conversationWith(2);
        events.clear();
        MsgReadSyncManager.getInstance().syncReadStatus(older.conversationId(), EMConversation.EMConversationType.Chat, 4);
        await(() -> !events.isEmpty());
        // The only unread message is at time 2, which is at or before 4, so the unread count drops
        // to 0.
        assertEquals(0, older.getUnreadMsgCount());

        EMConversation allRead = conversationWith();
        events.clear();
        MsgReadSyncManager.getInstance().syncReadStatus(allRead.conversationId(), EMConversation.EMConversationType.Chat, 4);
        // The first sync has nothing unread to mark, and "none" names no stored conversation.
        // Neither call should post an event.
        MsgReadSyncManager.getInstance().syncReadStatus("none", EMConversation.EMConversationType.Chat, 4);
        // The sleep and the looper idle give any background work time to post before the list is
        // checked.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertTrue(events.isEmpty());
    }

    @Test
    public void unreadMessagesOnOlderPagesAreLoadedFromTheStore() throws Exception {
        String id = UUID.randomUUID().toString();
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(id, EMConversation.EMConversationType.Chat, true);
        for (long t = 1; t <= 60; t++) {
            EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setFrom(id);
            message.setMsgTime(t);
            // Only times 3 and 60 are unread. Time 3 sits far back in the conversation, on an
            // older page of messages.
            message.setUnread(t == 3 || t == 60);
            conversation.insertMessage(message);
        }
        MsgReadSyncManager.getInstance().syncReadStatus(id, EMConversation.EMConversationType.Chat, 50);
        await(() -> !events.isEmpty());
        // A read time of 50 clears the message at time 3 and leaves the one at 60, so the count is
        // 1. For this to work the sync must reach the older message too.
        assertEquals(1, conversation.getUnreadMsgCount());
        assertTrue(conversation.getAllMessages().get(conversation.getAllMessages().size() - 1).isUnread());
    }

    @Test
    public void remindAuthIsPostedOnlyOnSuccess() throws Exception {
        SplashActivityTest.signIn(app, "42");
        // Two responses are queued: a failure for the first fetch and a success for the second.
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"errorMsg\":\"no\"}"));
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{}}"));
        MsgRemindAuthManager manager = MsgRemindAuthManager.getInstance(app);
        LiveData<NoticeSendAuthInfo> auth = manager.fetchMsgRemindAuth();
        // Keeps the LiveData observed for the rest of the test.
        auth.observeForever(info -> { });
        // The puid comes from the sign-in above.
        assertEquals("/apis/notice/remindAuth?puid=42&type=1", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        // After the failure, nothing has been posted to the LiveData.
        assertNull(auth.getValue());
        // Fetching again returns the same LiveData. That call uses the queued success response,
        // after which a value arrives and is also kept in authInfo.
        assertTrue(manager.fetchMsgRemindAuth() == auth);
        await(() -> auth.getValue() != null);
        assertTrue(manager.authInfo == auth.getValue());
    }
}
