/*
 * Robolectric screen tests for the contacts UI: creating and renaming friend groups, creating
 * departments and team departments, department name limits, and the behaviour of the contact,
 * group, letter and list widgets. Network calls go to a local MockWebServer whose base URL is
 * published through ApiRequest.SERVER_PROPERTY, and responses are queued in the order the screen
 * will request them. Activities are started through open so that tearDown can close all of them.
 * Click throttling and the static deptSaved flag are reset before each test so one test cannot
 * affect the next.
 */
package com.elnoren.study.contacts.ui;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.study.contacts.ContactManagerTest;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.FriendGroup;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.widget.LetterRadio;
import com.elnoren.study.contacts.widget.MaxHeightListView;
import com.elnoren.study.contacts.widget.PersonGroupItemNewView;
import com.elnoren.study.contacts.widget.PersonGroupItemView;
import com.elnoren.study.contacts.widget.PersonItemView;
import com.elnoren.study.mine.MyInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequest;
import app.message.ClickUtils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ContactsScreensTest {

    MockWebServer server;
    List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ContactManagerTest.signIn(RuntimeEnvironment.getApplication());
        // Puts the last click far in the past so the first click of a test is not dropped as a
        // repeat. Half of Long.MIN_VALUE leaves room to subtract it from a current timestamp
        // without overflowing.
        ClickUtils.lastClickTime = Long.MIN_VALUE / 2;
        BuildNewDeptActivity.deptSaved = false;
        server = new MockWebServer();
        server.start();
        // The server must be started before url() is read, and the property must be set before any
        // screen makes a request.
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
        // Clearing the property after each test stops later tests from reaching a server that has
        // already shut down.
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    @Test
    public void aNewFriendGroupIsCreatedAndHandedBack() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"msg\":{\"id\":\"9\",\"name\":\"A\"}}"));
        BuildFriendsGroupActivity activity = open(BuildFriendsGroupActivity.class, new Intent());

        ((EditText) activity.findViewById(R.id.editName)).setText(" A ");
        activity.findViewById(R.id.btnRight).performClick();

        // The request runs asynchronously, so the test waits for the activity to finish before
        // reading its result.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The id 9 from the response comes back in the result intent as a parcelable FriendGroup.
        FriendGroup group = shadowOf(activity).getResultIntent().getParcelableExtra("friendGroup");
        assertEquals("9", group.getId());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getBody().readUtf8().contains("name=A"));
    }

    @Test
    public void aFailedRenameShowsTheServerErrorAndAnUnchangedNameIsNotSent() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"errorMsg\":\"taken\"}"));
        FriendGroup group = new FriendGroup();
        group.id = "9";
        group.name = "A";
        BuildFriendsGroupActivity activity = open(BuildFriendsGroupActivity.class, new Intent().putExtra("friendGroup", group));
        EditText name = activity.findViewById(R.id.editName);
        assertEquals("A", name.getText().toString());

        // Saving with the name unchanged sends nothing, so the request count stays at zero until
        // the name becomes B.
        activity.findViewById(R.id.btnRight).performClick();
        assertEquals(0, server.getRequestCount());
        name.setText("B");
        activity.findViewById(R.id.btnRight).performClick();

        // The errorMsg of the failed response is shown as a toast, and the screen stays open.
        await(() -> "taken".equals(ShadowToast.getTextOfLatestToast()));
        // The rename request carries the existing group's id as a query parameter.
        assertEquals("9", server.takeRequest().getRequestUrl().queryParameter("id"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDepartmentIsCreatedUnderItsParentOnRetry() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"errorMsg\":\"busy\"}"));
        // Responses are served in order: the first click gets the busy error and the retry gets
        // success.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":\"{}\"}"));
        BuildNewDeptActivity activity = open(BuildNewDeptActivity.class, new Intent().putExtra("pid", "1"));

        ((EditText) activity.findViewById(R.id.editName)).setText("Team");
        activity.findViewById(R.id.btnRight).performClick();
        await(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the click time again lets the retry through the click throttle.
        ClickUtils.lastClickTime = Long.MIN_VALUE / 2;
        activity.findViewById(R.id.btnRight).performClick();

        await(() -> BuildNewDeptActivity.deptSaved && activity.isFinishing());
        // Only the busy toast is counted; success finishes the screen without showing a toast of
        // its own.
        assertEquals(1, ShadowToast.shownToastCount());
        // The first recorded request is the failed attempt and is discarded; only the retry is
        // checked.
        server.takeRequest();
        RecordedRequest request = server.takeRequest();
        assertEquals("/apis/dept/createDept", request.getRequestUrl().encodedPath());
        assertEquals("1", request.getRequestUrl().queryParameter("pid"));
        assertEquals("Team", request.getRequestUrl().queryParameter("title"));
    }

    @Test
    public void aNewTeamDepartmentOpensItsQrCode() throws Exception {
        // Here data is itself a JSON string holding the new department's id and name, so its
        // quotes are escaped twice.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":\"{\\\"id\\\":\\\"3\\\",\\\"name\\\":\\\"T\\\"}\"}"));
        BuildNewDeptActivity activity = open(BuildNewDeptActivity.class, new Intent().putExtra("newTeamDept", 2));

        ((EditText) activity.findViewById(R.id.editName)).setText("T");
        activity.findViewById(R.id.btnRight).performClick();

        await(activity::isFinishing);
        // The QR code screen is a FragmentHostActivity whose fragment extra names
        // BuildTeamDeptQRCodeFragment; opening that intent must show the new department's name.
        Intent qrcode = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuildTeamDeptQRCodeFragment.class.getName(), qrcode.getStringExtra("fragment"));
        fragment.FragmentHostActivity host = open(fragment.FragmentHostActivity.class, qrcode);
        assertEquals("T", ((TextView) host.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void departmentNamesAreCutAt16AndMayNotHoldEmoji() {
        BuildNewDeptActivity activity = open(BuildNewDeptActivity.class, new Intent());
        EditText name = activity.findViewById(R.id.editName);

        // Two spaces and 18 letters make 20 characters. The field keeps the first 16, so the
        // leading spaces count toward the limit and only 14 letters remain.
        name.setText("  abcdefghijklmnopqr");
        assertEquals("  abcdefghijklmn", name.getText().toString());
        // A letter followed by an emoji surrogate pair is refused on save: no request is sent,
        // nothing is saved and the screen stays open.
        name.setText("a\uD83D\uDE00");
        activity.findViewById(R.id.btnRight).performClick();

        assertEquals(0, server.getRequestCount());
        assertFalse(activity.isFinishing());
        assertFalse(BuildNewDeptActivity.deptSaved);
    }

    @Test
    public void aContactRowShowsItsStateAndCallsOrTexts() {
        // The activity only supplies a themed context for inflating the row.
        MyInfoActivity activity = open(MyInfoActivity.class, new Intent());
        PersonItemView row = (PersonItemView) LayoutInflater.from(activity).inflate(R.layout.item_person, null);
        ContactPersonInfo person = new ContactPersonInfo();
        person.name = "Li";
        person.phone = "555";
        // Status 2 is the value expected to show the not-active label.
        person.status = 2;
        person.description = "Dept";
        List<Boolean> selections = new ArrayList<>();
        row.setPersonItemListener((info, selected) -> selections.add(selected));

        // setSelect followed by toggleSelection should produce exactly one selection callback,
        // carrying true.
        row.bind(person, 0);
        row.setSelect(true);
        row.toggleSelection();
        // With both action buttons shown, the row's container takes a right margin of -116 pixels,
        // which shifts it to make room for them.
        row.updateActionButtons(true, true);
        // The message button must start an SMS intent addressed to the person's phone number.
        row.findViewById(R.id.btnPhoneMessage).performClick();

        assertEquals("Li", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_not_active).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_self_create).getVisibility());
        assertEquals("Dept", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(List.of(true), selections);
        assertEquals(-116, ((ViewGroup.MarginLayoutParams) row.itemContainer.getLayoutParams()).rightMargin);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:555", sms.getDataString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aGroupRowMakesRoomForItsDeleteAction() {
        MyInfoActivity activity = open(MyInfoActivity.class, new Intent());
        PersonGroupItemView row = (PersonGroupItemView) LayoutInflater.from(activity).inflate(R.layout.item_person_group, null);
        PersonGroupItemNewView newRow = (PersonGroupItemNewView) LayoutInflater.from(activity).inflate(R.layout.item_person_group_new, null);

        row.setShowDelButton(true);
        newRow.setShowDelButton(true);
        // The plain group row gives its delete action 240 pixels, while the new-style row just
        // shows its delete text.
        assertEquals(-240, ((ViewGroup.MarginLayoutParams) row.itemContainer.getLayoutParams()).rightMargin);
        assertEquals(View.VISIBLE, newRow.tvDelete.getVisibility());
        // Switching to the attention delete action cuts the room to 160 pixels and hides the plain
        // delete text.
        row.setShowAttentionDelButton(true);
        assertEquals(-160, ((ViewGroup.MarginLayoutParams) row.itemContainer.getLayoutParams()).rightMargin);
        assertEquals(View.GONE, row.tvDelete.getVisibility());
    }

    @Test
    public void aLetterChipAndAListCappedInHeight() {
        MyInfoActivity activity = open(MyInfoActivity.class, new Intent());
        assertEquals("A", new LetterRadio(activity, "A").getText().toString());
        MaxHeightListView list = new MaxHeightListView(activity);
        // The cap holds even when the parent demands an exact height of 1000, so the list measures
        // 900.
        list.setMaxHeight(900);
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        assertEquals(900, list.getMeasuredHeight());
    }
}
