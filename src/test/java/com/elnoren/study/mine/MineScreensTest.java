/*
 * Robolectric tests for the "mine" screens: the profile editor MyInfoEditFragment with its name,
 * sex, unit, avatar, home background and logout actions, the invite QR code dialog, and the list
 * of the user's units with their classes. Each screen runs inside a FragmentHostActivity that is
 * told by the fragment extra which fragment to show. A local MockWebServer answers by path through
 * a Routes dispatcher, and each test adds the routes it needs. The signed-in account is written
 * into shared preferences as JSON before the screen is built.
 */
package com.elnoren.study.mine;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.bean.JCameraResult;
import com.elnoren.mobile.login.personalInfo.PersonNameEditActivity;
import com.elnoren.mobile.login.personalInfo.PersonSexEditActivity;
import com.elnoren.mobile.login.ui.UnitListActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.ApiRequest;
import app.message.ClickUtils;
import com.elnoren.study.contacts.ContactManagerTest;
import fragment.FragmentHostActivity;
import homepage.HomeBackgroundCache;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    Application app;
    okhttp3.mockwebserver.MockWebServer server;
    /**
     * Maps request paths to fixed bodies, so a route answers repeated requests in any order,
     * unlike a queue.
     */
    ContactManagerTest.Routes routes = new ContactManagerTest.Routes();
    List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ClickUtils.lastClickTime = Long.MIN_VALUE / 2;
        server = new okhttp3.mockwebserver.MockWebServer();
        server.setDispatcher(routes);
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        // Every test gets this unit list: fid 9 with showCollegeClass set, fid 3, and fid 5 named
        // S5.
        routes.add("apis/user/getUnitAccounts", "{\"result\":1,\"data\":{\"fids\":["
                + "{\"fid\":\"9\",\"showCollegeClass\":1},{\"fid\":\"3\"},{\"fid\":\"5\",\"name\":\"S5\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    void signIn(String json) {
        // commit writes synchronously, so the account is stored before the fragment reads it.
        app.getSharedPreferences("account", 0).edit().putString("account", json).commit();
    }

    FragmentHostActivity host(Class<?> fragment) {
        ActivityController<FragmentHostActivity> controller = Robolectric.buildActivity(FragmentHostActivity.class,
                new Intent(app, FragmentHostActivity.class).putExtra("fragment", fragment.getName())).setup();
        controllers.add(controller);
        return controller.get();
    }

    MyInfoEditFragment profile() {
        // The host is expected to add the fragment under the tag "fragment", and that is how the
        // test finds it.
        return (MyInfoEditFragment) host(MyInfoEditFragment.class).getSupportFragmentManager().findFragmentByTag("fragment");
    }

    @Test
    public void theProfileShowsTheAccountAndOpensItsEditors() throws Exception {
        signIn("{\"puid\":\"123\",\"fid\":\"5\",\"name\":\"Li\",\"sex\":1,\"isCertify\":1,\"dept\":\"Maths\"}");
        MyInfoEditFragment fragment = profile();
        TextView name = fragment.requireView().findViewById(R.id.tv_name);

        assertEquals("Li", name.getText().toString());
        // With isCertify 1, the name is expected in the colour 0xFF0099FF.
        assertEquals(0xFF0099FF, name.getCurrentTextColor());
        // sex 1 is shown as Male, and the account's dept appears in tv_me.
        assertEquals("Male", ((TextView) fragment.requireView().findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("Maths", ((TextView) fragment.requireView().findViewById(R.id.tv_me)).getText().toString());
        // The unit label changes to Bound only after an asynchronous load, so the test waits for
        // it.
        await(() -> "Bound".equals(((TextView) fragment.requireView().findViewById(R.id.tv_unit)).getText().toString()));
        fragment.requireView().findViewById(R.id.cv_sex).performClick();
        Intent sex = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(PersonSexEditActivity.class.getName(), sex.getComponent().getClassName());
        // The sex editor receives the whole account in the args bundle under userInfo.
        Account account = sex.getBundleExtra("args").getParcelable("userInfo");
        assertEquals("Li", account.getName());

        // Resets the click throttle so the second click on this screen is not ignored.
        ClickUtils.lastClickTime = Long.MIN_VALUE / 2;
        fragment.requireView().findViewById(R.id.cv_binding_unit).performClick();
        android.os.Parcel parcel = android.os.Parcel.obtain(); // as the system hands the intent over
        shadowOf(fragment.requireActivity()).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A UnitListActivity built from the round-tripped intent must show S5, the name that
        // getUnitAccounts gives for the signed-in fid 5.
        ActivityController<UnitListActivity> units = Robolectric.buildActivity(UnitListActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup();
        controllers.add(units);
        assertTrue(((TextView) units.get().findViewById(R.id.tv_value)).getText().toString().endsWith("S5"));
    }

    @Test
    public void aCertifiedNameOffersHelpAndAnUnboundUncertifiedOneIsEditedStraightAway() {
        signIn("{\"puid\":\"123\",\"fid\":\"5\",\"name\":\"Li\",\"isCertify\":1}");
        MyInfoEditFragment fragment = profile();
        fragment.requireView().findViewById(R.id.cv_name).performClick();
        // A certified name opens a popup of options instead of an editor, so no activity has
        // started yet.
        android.widget.PopupWindow options = shadowOf(app).getLatestPopupWindow();
        assertTrue(options.isShowing());
        assertEquals(null, shadowOf(fragment.requireActivity()).getNextStartedActivity());
        ((android.view.ViewGroup) options.getContentView()).getChildAt(2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the third option is confirmed, idling the main looper runs the posted work, which
        // starts a web viewer whose url must use https.
        ShadowLooper.idleMainLooper();
        Intent unbind = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        String url = ((com.elnoren.mobile.webapp.WebViewerParams) unbind.getSerializableExtra("webViewerParams")).url;
        assertEquals("https", Uri.parse(url).getScheme());

        // Rewriting the account as uncertified with fid 0 changes what the same fragment does on
        // the next click: the name editor opens directly.
        signIn("{\"puid\":\"123\",\"fid\":\"0\",\"name\":\"Li\",\"isCertify\":0}");
        ClickUtils.lastClickTime = Long.MIN_VALUE / 2;
        fragment.requireView().findViewById(R.id.cv_name).performClick();
        assertEquals(PersonNameEditActivity.class.getName(),
                shadowOf(fragment.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    Uri picture() throws Exception {
        // The file holds only three bytes. The tests check what the server's response leads to,
        // not the picture.
        File file = new File(app.getCacheDir(), "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return Uri.fromFile(file);
    }

    @Test
    public void aNewAvatarFromTheCameraIsUploadedAndStoredInTheAccount() throws Exception {
        signIn("{\"puid\":\"123\",\"fid\":\"5\",\"name\":\"Li\"}");
        routes.add("apis/user/uploadAvatar", "{\"status\":1,\"data\":\"http://x/a.png\"}");
        MyInfoEditFragment fragment = profile();

        // Delivers a camera result directly, as the camera screen would, with one picture Uri
        // wrapped in a JCameraResult.
        fragment.onActivityResult(MyInfoEditFragment.REQUEST_AVATAR_CAMERA, Activity.RESULT_OK, new Intent()
                .putExtra("data", new JCameraResult(1, Collections.singletonList(picture()))));

        // The upload is asynchronous. The test waits for the account's pic to hold the URL from
        // the response, then checks that the name survived the update.
        await(() -> "http://x/a.png".equals(AccountManager.getInstance().getAccount().getPic()));
        assertEquals("Li", AccountManager.getInstance().getAccount().getName());
    }

    @Test
    public void aHomeBackgroundFromTheAlbumIsUploadedAndKept() throws Exception {
        signIn("{\"puid\":\"123\",\"fid\":\"5\",\"name\":\"Li\"}");
        routes.add("apis/user/uploadHomeBackground", "{\"status\":1,\"data\":\"u\",\"message\":\"ok\"}");
        MyInfoEditFragment fragment = profile();

        // The album result carries the picture as the intent's data Uri.
        fragment.onActivityResult(MyInfoEditFragment.REQUEST_HOME_BG_ALBUM, Activity.RESULT_OK, new Intent().setData(picture()));

        // The uploaded background value u must be cached under puid 123.
        await(() -> "u".equals(HomeBackgroundCache.get(app, "123")));
    }

    @Test
    public void loggingOutSignsTheUserOutAndClosesTheScreen() {
        signIn("{\"puid\":\"123\",\"fid\":\"5\",\"name\":\"Li\"}");
        MyInfoEditFragment fragment = profile();

        fragment.requireView().findViewById(R.id.cv_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the confirm button before the logged-out
        // state is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(AccountManager.getInstance().isNotLoggedIn());
        assertTrue(fragment.requireActivity().isFinishing());
    }

    @Test
    public void theInviteDialogShowsTheCodeAndCopiesIt() throws Exception {
        signIn("{\"puid\":\"123\",\"fid\":\"5\",\"name\":\"Li\"}");
        routes.add("apis/invite/getInviteQrcode",
                "{\"result\":1,\"data\":{\"inviteCode\":\"AB12\",\"inviteCodeUrl\":\"http://x\",\"expireTips\":\"7 days\"}}");
        // The unit list screen serves only as a host activity for the dialog.
        FragmentHostActivity activity = host(UnitDeptListFragment.class);
        UserProfile profile = new UserProfile();
        profile.puid = "123";
        // The dialog is built through Params.crate from a profile whose puid is 123.
        QrcodeDialogFragment dialog = QrcodeDialogFragment.newInstance(QrcodeDialogFragment.Params.crate(profile));
        dialog.show(activity.getSupportFragmentManager(), "qrcode");

        // The dialog's views exist only after it is shown, so the wait checks for null before
        // reading the code.
        await(() -> dialog.invitationCodeView != null && "AB12".equals(dialog.invitationCodeView.getText().toString()));
        assertEquals("7 days", dialog.validityView.getText().toString());
        assertNotNull(dialog.qrcodeView.getDrawable());
        // The invite request must carry the profile's puid as a query parameter.
        assertEquals("123", server.takeRequest().getRequestUrl().queryParameter("puid"));
        // Copying must put the invite code on the system clipboard as the first item of the
        // primary clip.
        dialog.copyView.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AB12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void myUnitsListTheCurrentUnitFirstWithItsClasses() throws Exception {
        signIn("{\"puid\":\"123\",\"fid\":\"5\",\"name\":\"Li\"}");
        // Class rows: two for unit 5, the second without a group2Name, and one for unit 9.
        routes.add("apis/user/getUnitClassList", "{\"result\":1,\"data\":["
                + "{\"fid\":\"5\",\"group1Name\":\"A\",\"group2Name\":\"B\",\"group3Name\":\"C\"},"
                + "{\"fid\":\"5\",\"group1Name\":\"D\",\"group3Name\":\"F\"},{\"fid\":\"9\",\"group1Name\":\"X\"}]}");
        FragmentHostActivity activity = host(UnitDeptListFragment.class);
        RecyclerView list = activity.findViewById(R.id.rv_unit_dept);

        // The adapter fills asynchronously, so the test waits for one entry per unit account.
        await(() -> list.getAdapter().getItemCount() == 3);
        // Measuring and laying out the list lets view holders be created and bound against it.
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        UnitDeptAdapter adapter = (UnitDeptAdapter) list.getAdapter();
        // The signed-in unit 5 comes first, then 3, then 9. getFid returns a number here.
        assertEquals(5, adapter.getDept(0).getUserUnit().getFid());
        assertEquals(3, adapter.getDept(1).getUserUnit().getFid());
        assertEquals(9, adapter.getDept(2).getUserUnit().getFid());
        UnitDeptAdapter.UnitDeptViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("S5", holder.unitView.getText().toString());
        // Each class row joins its group names with backslashes and skips the missing group2Name.
        // Rows are separated by a newline, giving A\B\C then D\F.
        assertEquals("A\\B\\C\nD\\F", holder.clazzView.getText().toString());
        adapter.onBindViewHolder(holder, 2);
        // The third entry, unit 9, hides its class line.
        assertEquals(android.view.View.GONE, holder.clazzView.getVisibility());
    }
}
