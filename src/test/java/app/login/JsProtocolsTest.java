/*
 * Tests the app's JS protocols end to end: each call goes through WebClient.postNotification
 * inside a real WebAppViewerActivity under Robolectric. The tests read back the script the client
 * evaluated, the activities it started, toasts, the stored account and EventBus events. Accounts
 * are set up through SplashActivityTest.signIn and through kept-account entries written straight
 * into the account preferences. AccountManager is one instance shared by all tests, so its
 * listeners are cleared after each one.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;


import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.login.RefreshDataEvent;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.study.account.OtherLoginActivity;
import com.elnoren.mobile.study.home.mainpage.ui.HomeMicroAppActivity;
import fragment.FragmentHostActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountChangeListener;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ui.ContactPersonFragment;
import com.elnoren.study.contacts.ui.PersonAttentionActivity;
import com.elnoren.study.contacts.ui.SystemContactsActivity;
import com.fanzhou.ui.WebClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import person.PersonInfoActivity;

/**
 * The JS protocols, called by name through the page's WebClient.
 */
@RunWith(RobolectricTestRunner.class)
public class JsProtocolsTest {

    private Application app;
    private ActivityController<? extends WebAppViewerActivity> controller;
    private WebView webView;
    private WebClient client;
    /**
     * Filled by onEvent; only certifyStatusIsSavedAndPosted registers this test with EventBus.
     */
    private final List<RefreshDataEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Opens on the same https host that onlyTheAppsOwnPagesMayCallProtocols treats as the
        // app's own, so protocol calls pass WebClient.isAppPage.
        open(WebAppViewerActivity.class);
    }

    @After
    public void tearDown() {
        controller.close();
        AccountManager.getInstance().listeners.clear();
        EventBus.getDefault().unregister(this);
    }

    private void open(Class<? extends WebAppViewerActivity> cls) {
        // Closing the previous activity first lets a test switch to another WebAppViewerActivity
        // subclass, as homepageParamsReachTheMicroAppScreen does.
        if (controller != null) {
            controller.close();
        }
        controller = Robolectric.buildActivity(cls, new Intent(app, cls).putExtra("url", "https://mobile.example/p")).setup();
        client = ((WebAppViewerActivity) controller.get()).webClient;
        webView = client.webView;
    }

    /** The page calls a protocol by name; the result it got back, as JSON, or null. */
    private JSONObject call(String name, String value) throws Exception {
        client.postNotification(name, value);
        // postNotification only posts to the main looper; idling it runs the protocol before the
        // result is read.
        ShadowLooper.idleMainLooper();
        return result(name);
    }

    private JSONObject result(String name) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // Scripts from WebClient.sendResult start this way; those from WebClient.callback start
        // with window.jsBridge and so read as null here.
        String prefix = "jsBridge.trigger(" + JSONObject.quote(name) + ",";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        String quoted = js.substring(prefix.length(), js.length() - 1);
        // Cutting the prefix and the closing parenthesis leaves the JSON quoted as a JS string,
        // and wrapping that as a JSON value unquotes it: jsBridge.trigger("N","{\"status\":0}")
        // leaves "{\"status\":0}", which reads back as {"status":0}.
        return new JSONObject(new JSONObject("{\"v\":" + quoted + "}").getString("v"));
    }

    private Intent nextStarted() {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /**
     * Writes the key names AccountManager.getLoginId and isAccountAvailable read (login_id_ plus
     * the key, session_ plus the id).
     */
    private void keepAccount(String key, int loginId, boolean sessionLive) {
        app.getSharedPreferences("account", 0).edit().putInt("login_id_" + key, loginId)
                .putBoolean("session_" + loginId, sessionLive).commit();
    }

    @Test
    public void loginStatusTellsWhetherTheSignedInKeptAccountIsUsable() throws Exception {
        keepAccount("k", 5, true);
        // A live kept session is not enough: the status stays 0 until an account is signed in,
        // then becomes 1.
        assertEquals(0, call("CLIENT_LOGIN_STATUS", "{\"accountKey\":\"k\"}").getInt("status"));
        SplashActivityTest.signIn(app, "42");
        assertEquals(1, call("CLIENT_LOGIN_STATUS", "{\"accountKey\":\"k\"}").getInt("status"));

        keepAccount("k", 5, false);
        // With the session no longer live the status drops to 0, and the extra field x comes back
        // unchanged.
        JSONObject result = call("CLIENT_LOGIN_STATUS", "{\"accountKey\":\"k\",\"x\":1}");
        assertEquals(0, result.getInt("status"));
        assertEquals(1, result.getInt("x"));
    }

    @Test
    public void loginReportsAtOnceOrWhenTheAccountSignsIn() throws Exception {
        SplashActivityTest.signIn(app, "42");
        assertEquals(0, call("CLIENT_LOGIN", "{}").getInt("status"));

        AccountManager.getInstance().logout();
        // Replaces the last evaluated script with an empty one, so the null below shows no new
        // answer was sent instead of reading the earlier one.
        webView.evaluateJavascript("", null);
        keepAccount("k", 3, false);
        assertNull(call("CLIENT_LOGIN", "{\"accountKey\":\"k\"}"));
        SplashActivityTest.signIn(app, "7");
        // The answer follows the sign-in once posted main-looper work has run, and carries the
        // requested accountKey back.
        ShadowLooper.idleMainLooper();
        assertEquals(0, result("CLIENT_LOGIN").getInt("status"));
        assertEquals("k", result("CLIENT_LOGIN").getString("accountKey"));
    }

    @Test
    public void logoutSignsOutAndReturnsToTheMineTab() throws Exception {
        SplashActivityTest.signIn(app, "42");
        call("CLIENT_LOGOUT", "");
        assertTrue(AccountManager.getInstance().isNotLoggedIn());
        // The login screen is started before the main tab, and the main tab is asked to switch to
        // its mine tab.
        Intent login = nextStarted();
        Intent main = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("switchToMineTab", false));
    }

    @Test
    public void otherLoginOpensOnlyWhenSignedOut() throws Exception {
        call("CLIENT_OTHERS_LOGIN", "");
        assertEquals(OtherLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        SplashActivityTest.signIn(app, "42");
        call("CLIENT_OTHERS_LOGIN", "");
        // Already signed in, so nothing is started and a toast is shown instead.
        assertNull(nextStarted());
        assertEquals("你当前已经登陆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirdLoginReloadsAndAnswersWhenSignedIn() throws Exception {
        call("CLIENT_THIRD_LOGIN", "{\"loginUrl\":\"https://login.example/x\",\"retainStatus\":1}");
        // Read from the application, because AccountManager.login(url, loginType) starts the login
        // screen from the app context with FLAG_ACTIVITY_NEW_TASK.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("https://login.example/x", login.getStringExtra("url"));
        SplashActivityTest.signIn(app, "42");
        ShadowLooper.idleMainLooper();
        // With retainStatus 1 the page gets status 1 after sign-in; with retainStatus 0, below,
        // the main tab opens instead.
        assertEquals(1, result("CLIENT_THIRD_LOGIN").getInt("status"));

        AccountManager.getInstance().logout();
        call("CLIENT_THIRD_LOGIN", "{\"loginUrl\":\"u\",\"retainStatus\":0}");
        SplashActivityTest.signIn(app, "43");
        ShadowLooper.idleMainLooper();
        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homepageParamsReachTheMicroAppScreen() throws Exception {
        open(HomeMicroAppActivity.class);
        call("CLIENT_HOMEPAGE_PARAMS", "{\"status\":1}");
        assertTrue(((HomeMicroAppActivity) controller.get()).homepage);
        call("CLIENT_HOMEPAGE_PARAMS", "{\"status\":0}");
        assertFalse(((HomeMicroAppActivity) controller.get()).homepage);
    }

    @Test
    public void userPagesOpenForTheirUser() throws Exception {
        SplashActivityTest.signIn(app, "5");
        // Signed in as 5, so the follow list of puid 5 is opened as the current user's.
        call("CLIENT_OPEN_ABOUTUSER_FOCUSON", "{\"puid\":5,\"realname\":\"Ann\",\"sex\":0}");
        Intent focus = nextStarted();
        assertEquals(PersonAttentionActivity.class.getName(), focus.getComponent().getClassName());
        assertEquals(2, focus.getIntExtra("attentionType", 0));
        assertTrue(focus.getBooleanExtra("isCurrentUser", false));
        assertEquals("Ann", focus.<Account>getParcelableExtra("user").getName());

        call("CLIENT_OPEN_ABOUTUSER", "{\"puid\":8}");
        Intent user = nextStarted();
        assertEquals(PersonInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("8", user.getStringExtra(PersonInfoActivity.EXTRA_UID));

        call("CLIENT_OPEN_ABOUTUSER_READTIME", "{\"puid\":8}");
        // Reading time opens only for the signed-in user: puid 8 starts nothing, while puid 5
        // opens a web viewer.
        assertNull(nextStarted());
        call("CLIENT_OPEN_ABOUTUSER_READTIME", "{\"puid\":5}");
        Intent readTime = nextStarted();
        assertEquals(WebAppViewerActivity.class.getName(), readTime.getComponent().getClassName());
        assertEquals(1, readTime.getIntExtra("useClientTool", 0));

        call("CLIENT_OPEN_ABOUTUSER_USAGELOG", "{\"puid\":8,\"sex\":1}");
        assertEquals("His actions", nextStarted().getStringExtra("title"));
    }

    @Test
    public void departmentOpensInAHostScreen() throws Exception {
        call("CLIENT_OPEN_CONTACTSDEPARTMENT", "{\"id\":\"d1\",\"name\":\"Dept\"}");
        Intent intent = nextStarted();
        assertEquals(FragmentHostActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ContactPersonFragment.class.getName(), intent.getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT));
        assertEquals(2, intent.getIntExtra("newTeamDept", 0));
    }

    @Test
    public void pickedPhoneContactsGoBackToThePage() throws Exception {
        call("CLIENT_OPEN_CONTACTS", "{\"showType\":0}");
        Intent pick = nextStarted();
        assertEquals(SystemContactsActivity.class.getName(), pick.getComponent().getClassName());
        ContactPersonInfo person = new ContactPersonInfo();
        person.name = "Ann";
        person.phone = "123";
        ArrayList<ContactPersonInfo> picked = new ArrayList<>();
        picked.add(person);
        // Delivers the picker's result to the activity; the protocol then answers the page with
        // the picked contacts.
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectedItems", picked));
        JSONObject contact = result("CLIENT_OPEN_CONTACTS").getJSONArray("contacts").getJSONObject(0);
        assertEquals("Ann", contact.getString("name"));
        assertEquals("123", contact.getString("phone"));
    }

    @Test
    public void onlyTheAppsOwnPagesMayCallProtocols() {
        webView.loadUrl("https://other.test/x");
        client.postNotification("CLIENT_DEVICE_ID", "");
        ShadowLooper.idleMainLooper();
        // Nothing was evaluated, so the call from the foreign page was dropped before reaching any
        // protocol.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        webView.loadUrl("https://mobile.example/p");
        client.postNotification("CLIENT_DEVICE_ID", "");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("CLIENT_DEVICE_ID"));
    }

    @Test
    public void aChangeListenerHearsTheAccountUpdateAndSignOut() {
        SplashActivityTest.signIn(app, "42");
        List<String> heard = new ArrayList<>();
        // Joins both the account and the state listener lists; since 42 is already signed in,
        // addListener records it as the current puid.
        AccountManager.getInstance().addAccountChangeListener(controller.get(), new AccountChangeListener() {
            @Override
            public void onAccountUpdate() {
                heard.add("update");
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }
        });
        // The account is written back with the same puid, which accountWatcher ignores, so only
        // onAccountUpdate fires here; the logout that follows empties the puid and brings
        // onLogout.
        AccountManager.getInstance().updateAccount(account -> true);
        AccountManager.getInstance().logout();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("update", "logout"), heard);
    }

    @Subscribe
    public void onEvent(RefreshDataEvent event) {
        events.add(event);
    }

    @Test
    public void certifyStatusIsSavedAndPosted() throws Exception {
        EventBus.getDefault().register(this);
        SplashActivityTest.signIn(app, "5");
        call("CLIENT_REFRESH_CERTIFY_STATUS", "{\"certifyStatus\":1}");
        // A given certifyStatus is saved on the stored account.
        assertEquals(1, AccountManager.getInstance().getAccount().isCertify);
        call("CLIENT_REFRESH_CERTIFY_STATUS", "");
        // Each call posts one RefreshDataEvent: status 1 for the first, status 2 for the call with
        // an empty value.
        assertEquals(1, events.get(0).status);
        assertEquals(2, events.get(1).status);
    }
}
