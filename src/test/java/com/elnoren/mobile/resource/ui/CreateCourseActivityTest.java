/*
 * Robolectric tests drive CreateCourseActivity in its create, edit, clone and restart modes
 * against a MockWebServer, whose URL goes into the ApiRequest.SERVER_PROPERTY system property so
 * each enqueued response answers the next request the activity sends. Most tests start the
 * activity with start or a hand-built intent, type a name and tap the toolbar's right action
 * through submit. They then check the recorded request body and what followed: a toast, the result
 * intent, the next started activity, a database row or a bus event. setUp signs in account "42"
 * and resets the view model factory before any activity exists. tearDown closes the controller,
 * clears the property, stops the server and clears the ResourceDbHelper singleton.
 */
package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.attachment.bean.CourseCloneJson;
import com.elnoren.mobile.course.ui.CourseUnitListActivity;
import com.elnoren.mobile.fanya.ui.EditCourseIntroduceActivity;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.bean.CourseUnitDataList;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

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

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import app.message.ClickUtils;
import app.resource.table.ResourceDbHelper;
import bus.LiveEventBus;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CreateCourseActivityTest {

    /**
     * Unit-list reply with two entries: the form shows the first entry's schoolName "S" once
     * loaded, and that entry's personId "p" later shows up in the create body;
     * sidePagesFeedTheForm picks the second entry, "T".
     */
    static final String UNITS = "{\"result\":1,\"data\":{\"showunit\":1,\"fid\":\"7\",\"schoolName\":\"S\",\"selectlist\":["
            + "{\"fid\":\"7\",\"schoolName\":\"S\",\"personId\":\"p\"},{\"fid\":\"8\",\"schoolName\":\"T\"}]}}";

    Application app;
    MockWebServer server;
    /**
     * Set by start or directly by a test; tearDown closes it without a null check, so every test
     * must build an activity.
     */
    ActivityController<CreateCourseActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SplashActivityTest.signIn(app, "42");
        SplashActivityTest.resetViewModelFactory();
        server = new MockWebServer();
        server.start();
        // The property must be set before the activity is built, because the requests it sends on
        // startup already go to this URL.
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        controller.close();
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
        // The private static singleton is nulled by reflection; otherwise the next test would get
        // back this test's helper and the resource rows it saved.
        Field f = ResourceDbHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Passes folderId 5, which the create body carries as catalogId=5; setup() runs the activity
     * through create, start and resume, so the form exists and any startup load has already been
     * sent.
     */
    CreateCourseActivity start(int mode, Course course) {
        Intent intent = new Intent(app, CreateCourseActivity.class).putExtra("mode", mode).putExtra("folderId", 5L)
                .putExtra("course", course);
        controller = Robolectric.buildActivity(CreateCourseActivity.class, intent).setup();
        return controller.get();
    }

    static Course course() {
        Course course = new Course();
        course.id = "c1";
        course.name = "Old";
        course.teacherfactor = "T";
        return course;
    }

    /**
     * Setting ClickUtils.lastClickTime to a time far in the past stops the click from being
     * dropped as coming too soon after an earlier one.
     */
    static void click(android.view.View view) {
        ClickUtils.lastClickTime = Long.MIN_VALUE / 2;
        view.performClick();
    }

    /**
     * Idling the main looper runs work posted by the tap, but server replies still arrive on other
     * threads, so callers wait with await or takeRequest afterwards.
     */
    void submit(CreateCourseActivity activity, String name) {
        activity.courseNameEdit.setText(name);
        activity.toolbar.getRightAction().performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aNewCourseIsCreatedInTheFolderAndOpened() throws Exception {
        // Responses are served in order: the first answers the unit load sent at startup, the
        // second answers /course/create.
        server.enqueue(new MockResponse().setBody(UNITS));
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"cataid\":\"100000001\",\"key\":\"c9\"}}"));
        // The stored account supplies the name "Li", which the body carries as teacher=Li.
        app.getSharedPreferences("account", 0).edit().putString("account", "{\"puid\":\"42\",\"uid\":\"42\",\"fid\":\"7\",\"name\":\"Li\"}").commit();
        CreateCourseActivity activity = start(CreateCourseActivity.MODE_CREATE, null);
        // The unit-list request is taken off the queue here, so the next takeRequest returns the
        // create request.
        server.takeRequest(5, TimeUnit.SECONDS);
        // Waiting for "S" makes sure the unit data, including personId "p", is loaded before the
        // form is submitted.
        PunchViewModelTest.await(() -> "S".equals(activity.unitText.getText().toString()));
        submit(activity, "N");
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/course/create", request.getPath());
        String body = request.getBody().readUtf8();
        // "opertaion" is checked exactly as the activity spells it in the body.
        for (String field : new String[]{"catalogId=5", "name=N", "teacher=Li", "fid=7", "personId=p", "opertaion=createCourse"}) {
            assertTrue(body, body.contains(field));
        }
        // The new course is saved under account "42" with the key "c9" from the create response.
        PunchViewModelTest.await(() -> !ResourceDbHelper.getInstance(app).getResources("42").isEmpty());
        assertEquals("c9", ResourceDbHelper.getInstance(app).getResources("42").get(0).getKey());
        assertEquals("c9", LiveEventBus.get(CreateCourseActivity.COURSE_CREATED_EVENT, Resource.class).getValue().getKey());
        assertEquals(WebAppViewerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The activity is not yet finishing right after the WebAppViewerActivity launch; running
        // the main looper 600 ms ahead lets a delayed step finish it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editSavesTheCourseInfoAndReturnsIt() throws Exception {
        // Only one response is queued, because the first submit with an empty teacher is refused
        // on the device with a toast and sends nothing.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":{\"cataid\":\"1\",\"key\":\"c1\"}}"));
        CreateCourseActivity activity = start(CreateCourseActivity.MODE_EDIT, course());
        activity.teacherEdit.setText("");
        submit(activity, "N");
        assertEquals(app.getString(R.string.create_course_tips_no_teacher), ShadowToast.getTextOfLatestToast());
        activity.teacherEdit.setText("T");
        submit(activity, "N");
        String body = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        // The body holds coverLandUrl=noChange because no new cover was picked in this test.
        assertTrue(body, body.contains("coverLandUrl=noChange") && body.contains("teachers=T") && body.contains("courseId=c1"));
        PunchViewModelTest.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent returns the edited Course under "course", now with the submitted name.
        assertEquals("N", ((Course) shadowOf(activity).getResultIntent().getParcelableExtra("course")).name);
    }

    @Test
    public void aCloneOpensTheNewCoursesQrCode() throws Exception {
        // The clone reply reports success through "status", not "result".
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"data\":{\"key\":\"k\"}}"));
        CourseCloneJson cloneData = new CourseCloneJson();
        cloneData.cloneCourseUrl = "https://course.example/clone?id=c1";
        Intent intent = new Intent(app, CreateCourseActivity.class).putExtra("mode", CreateCourseActivity.MODE_CLONE)
                .putExtra("course", course()).putExtra("cloneData", cloneData);
        controller = Robolectric.buildActivity(CreateCourseActivity.class, intent).setup();
        submit(controller.get(), "Copy");
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // Only the path and query of cloneCourseUrl reach the request; it still lands on the mock
        // server.
        assertEquals("/clone?id=c1", request.getPath());
        // The clone body carries nothing but the new name.
        assertEquals("courseName=Copy", request.getBody().readUtf8());
        PunchViewModelTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseQrCodeActivity.class.getName(), started.getComponent().getClassName());
        // The QR-code screen receives a Resource built from the key "k" in the reply.
        assertEquals("k", ((Resource) started.getSerializableExtra("resource")).getKey());
    }

    @Test
    public void aRefusedRestartShowsTheMessageAndAllowsAnotherTry() throws Exception {
        // A reply with status 0 is a refusal, and its msg "no" becomes the toast.
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"msg\":\"no\"}"));
        CreateCourseActivity activity = start(CreateCourseActivity.MODE_RESTART, course());
        submit(activity, "Old");
        // Restart sends the typed name together with the course id from the intent.
        assertEquals("courseName=Old&courseId=c1", server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        PunchViewModelTest.await(() -> "no".equals(ShadowToast.getTextOfLatestToast()));
        // The submit action is enabled again after the refusal, so the user can retry without
        // leaving the screen.
        assertTrue(activity.toolbar.getRightAction().isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAlbumPickBecomesTheCoverPreview() {
        CreateCourseActivity activity = start(CreateCourseActivity.MODE_EDIT, course());
        // openAlbumForCover starts an ACTION_GET_CONTENT picker, and the data Uri of an OK result
        // becomes coverUri.
        activity.openAlbumForCover();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://media/1");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(uri, activity.coverUri);
    }

    @Test
    public void sidePagesFeedTheForm() throws Exception {
        // Only the unit-list response is queued, since nothing in this test submits the form.
        server.enqueue(new MockResponse().setBody(UNITS));
        CreateCourseActivity activity = start(CreateCourseActivity.MODE_CREATE, null);
        PunchViewModelTest.await(() -> "S".equals(activity.unitText.getText().toString()));
        click(activity.unitText);
        Intent units = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseUnitListActivity.class.getName(), units.getComponent().getClassName());
        // The unit page receives the loaded list under "unitList"; returning entry 1 ("T") as
        // "unitData" replaces the shown unit.
        CourseUnitDataList.CourseUnit other = units.<CourseUnitDataList.CourseUnit>getParcelableArrayListExtra("unitList").get(1);
        shadowOf(activity).receiveResult(units, Activity.RESULT_OK, new Intent().putExtra("unitData", other));
        assertEquals("T", activity.unitText.getText().toString());

        Bundle bundle = new Bundle();
        bundle.putString("value", "{\"typeflag\":\"CXWEB_COURSE_SEMESTER_MANAGE\",\"info\":{\"semesterName\":\"S1\"}}");
        // The message's "value" JSON carries a typeflag and an info object; the activity shows
        // info.semesterName, then posts info back as semesterJson when the semester row is tapped,
        // with courseId "0" because create mode has no course.
        activity.onReceiveMessage(0, bundle);
        assertEquals("S1", activity.semesterText.getText().toString());
        click(activity.semesterText);
        WebViewerParams params = (WebViewerParams) shadowOf(activity).getNextStartedActivity().getSerializableExtra("webViewerParams");
        assertEquals("{\"semesterName\":\"S1\"}", params.postFields.get("semesterJson"));
        assertEquals("0", params.postFields.get("courseId"));
    }

    @Test
    public void theDescriptionRowOpensItsEditor() {
        CreateCourseActivity activity = start(CreateCourseActivity.MODE_EDIT, course());
        click(activity.descriptionLayout);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditCourseIntroduceActivity.class.getName(), intent.getComponent().getClassName());
        Course edited = course();
        edited.schools = "D";
        // The editor's result Course puts its schools field, here "D", into the description text.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("course", edited));
        assertEquals("D", activity.descriptionEdit.getText().toString());
    }
}
