/*
 * Robolectric tests for the punch reminder flow: the alarm broadcast, the ringing dialog it opens,
 * the settings hub, the weekday picker, the reminder list rows and the screen that loads reminders
 * from the server. Before each test, setUp stores a signed-in account, points ApiRequest at a
 * fresh MockWebServer and clears the RemindRepository singleton so every test starts with an empty
 * store. tearDown closes the activity kept in controller and undoes the server setup. The helpers
 * reminder, fire and inBackground seed a stored reminder, deliver its alarm on the main looper and
 * fake whether the app process is in front, and tests call them in that order.
 */
package com.elnoren.mobile.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.RemindInfo;
import com.elnoren.mobile.office.bean.WeekBean;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import reminder.RemindRepository;

@RunWith(RobolectricTestRunner.class)
public class RemindTest {

    Application app;
    MockWebServer server;
    /**
     * Holds the activity the test built so tearDown can close it; a test that builds a second
     * activity replaces it here.
     */
    ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The account JSON carries puid 42 and fid 7; the request-path assertion in the last test
        // expects exactly these as uid=42 and deptId=7.
        app.getSharedPreferences("account", 0).edit().putString("account", "{\"puid\":\"42\",\"fid\":\"7\"}").commit();
        server = new MockWebServer();
        server.start();
        // Later assertions on recorded requests depend on this property sending the app's requests
        // to the mock server; tearDown clears it again.
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        // Robolectric's shadow player fails on a data source it has no media info for, so every
        // source gets empty info here and the dialog can start ringing.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // Dropping the singleton makes getInstance build a new repository for this test's
        // application, so reminders stored by an earlier test do not leak in.
        RemindRepository.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.close();
        }
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    /**
     * Builds an enabled reminder for user 42 that repeats on all seven days, stores it through the
     * repository and returns it for use as an intent extra. The caller picks the id and the
     * operation value; the first test shows that operation 3 keeps it from ringing.
     */
    RemindInfo reminder(long id, int operation) {
        RemindInfo info = new RemindInfo();
        info.id = id;
        info.puid = "42";
        info.title = "Punch in";
        // Set one minute before now, so the reminder is already due when fire is called.
        info.remindTime = System.currentTimeMillis() - 60_000;
        info.repeat = "1,2,3,4,5,6,7";
        info.open = 1;
        info.operation = operation;
        info.remindType = 1;
        RemindRepository.getInstance(app).update(info);
        return info;
    }

    /**
     * Sends the reminder action with the id as a long extra, then runs the main looper so the
     * receiver has finished before the caller asserts anything.
     */
    void fire(long remindId) {
        app.sendBroadcast(new Intent("com.elnoren.punch.remind").putExtra("remindId", remindId));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The ActivityManager shadow reports only the one process set here; CACHED importance stands
     * for a backgrounded app and FOREGROUND for one in front, which decides between the dialog and
     * a notification.
     */
    void inBackground(boolean background) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void alarmOpensTheDialogInFrontNotifiesBehindAndSetsTheNextAlarm() {
        // In front, the due reminder 5 starts ReminderDialogActivity with the reminder as a
        // parcelable extra, and a next alarm is scheduled later than now.
        inBackground(false);
        reminder(5, 0);
        fire(5);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(ReminderDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Punch in", ((RemindInfo) dialog.getParcelableExtra("remindInfo")).getTitle());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());

        // a reminder done for now (operation 3), or one that is not there, rings nowhere
        reminder(6, 3);
        fire(6);
        fire(7);
        // getNextStartedActivity removes intents as it returns them; the dialog intent was taken
        // above, so null here means neither fire(6) nor fire(7) started anything.
        assertNull(shadowOf(app).getNextStartedActivity());

        inBackground(true);
        // In the background the same reminder posts a notification with the title as content text
        // and starts no activity.
        fire(5);
        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Punch in", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void reminderDialogRingsAndSendsTheUserToPunch() {
        // With no remindInfo extra the dialog activity finishes at once.
        controller = Robolectric.buildActivity(ReminderDialogActivity.class).setup();
        assertTrue(controller.get().isFinishing());

        // reminder both stores reminder 5 and supplies it as the extra.
        Intent intent = new Intent(app, ReminderDialogActivity.class).putExtra("remindInfo", reminder(5, 0));
        controller = Robolectric.buildActivity(ReminderDialogActivity.class, intent).setup();
        ReminderDialogActivity activity = (ReminderDialogActivity) controller.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Punch in", shadowOf(dialog).getMessage().toString());
        assertNotNull(activity.mediaPlayer);
        // The positive button starts PunchActivity, sets mediaPlayer to null and finishes the
        // dialog activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(activity.mediaPlayer);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsHubPassesTheRulesFlagToTheAutoPunchSettings() {
        // The attendanceRules flag given to the hub must reach AutoPunchSettingActivity when the
        // auto-punch row is tapped.
        Intent intent = new Intent(app, RemindSettingActivity.class).putExtra("attendanceRules", true);
        controller = Robolectric.buildActivity(RemindSettingActivity.class, intent).setup();
        controller.get().findViewById(R.id.autoPunchSettingLayout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AutoPunchSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("attendanceRules", false));
    }

    /**
     * A RecyclerView creates its view holders only during layout; measuring and laying it out in
     * 480 by 800 pixels makes the row exist. The lookup returns null for a row that falls outside
     * that height.
     */
    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void cycleScreenReturnsTheChosenDaysInWeekOrder() {
        // Weekday flag 3 is shown in row 2, so row i holds the day with flag i + 1; tapping row 0
        // therefore adds flag 1.
        WeekBean wednesday = new WeekBean("Wed", 3);
        Intent intent = new Intent(app, WiFiReminderCycleActivity.class)
                .putParcelableArrayListExtra("selectList", new ArrayList<>(Collections.singletonList(wednesday)));
        controller = Robolectric.buildActivity(WiFiReminderCycleActivity.class, intent).setup();
        Activity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(row(list, 2).findViewById(R.id.selectorIv).isSelected());
        row(list, 0).performClick();
        // Although Wednesday was chosen first, the result lists flag 1 before flag 3, which shows
        // the result is sorted by week order.
        activity.findViewById(R.id.btnRight).performClick();

        List<WeekBean> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectList");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, chosen.get(0).getWeekFlag());
        assertEquals(3, chosen.get(1).getWeekFlag());

        // with no day left, done turns grey and takes no click
        row(list, 0).performClick();
        // Row 0 and row 2 were the only chosen days, so tapping both clears the selection.
        row(list, 2).performClick();
        assertFalse(activity.findViewById(R.id.btnRight).isClickable());
    }

    @Test
    public void listRowsShowTheReminderAndReportOnlyTheSwitchedRow() {
        List<String> events = new ArrayList<>();
        RemindListAdapter adapter = new RemindListAdapter(Arrays.asList(reminder(1, 0), reminder(2, 0)));
        adapter.setListener(new RemindListAdapter.OnRemindActionListener() {
            @Override
            public void onItemClick(int position) {
                events.add("click " + position);
            }

            @Override
            public void onOpenChanged(int position, boolean isVisible) {
                events.add("open " + position + " " + isVisible);
            }
        });
        // The second reminder is turned off in the adapter's own list before binding, so row 1
        // binds with its switch unchecked.
        adapter.remindInfos.get(1).open = 0;
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setLayoutParams(new FrameLayout.LayoutParams(480, 800));
        // The list is never attached to a window; row still lays it out so its holders exist.
        list.setAdapter(adapter);
        RemindListAdapter.RemindViewHolder row = (RemindListAdapter.RemindViewHolder) list.getChildViewHolder(row(list, 1));
        // The repeat string covering all seven days is shown as "Every day", and the time text
        // uses DateUtils.formatTime on the stored time.
        assertEquals("Every day", row.repeatText.getText().toString());
        assertEquals(com.elnoren.mobile.office.utils.DateUtils.formatTime(adapter.remindInfos.get(1).remindTime),
                row.timeText.getText().toString());
        assertEquals("Punch in", ((TextView) row.itemView.findViewById(R.id.typeTv)).getText().toString());
        assertFalse(row.switchButton.isChecked());
        // Only the open change of row 1 is reported: binding the unchecked switch sent no event,
        // and no row click was recorded.
        row.switchButton.setChecked(true);
        assertEquals(Collections.singletonList("open 1 true"), events);
    }

    @Test
    public void reminderScreenLoadsTheUsersRemindersAndSetsTheirAlarms() throws Exception {
        // The server returns one reminder, id 3, that is due an hour from now.
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":[{\"id\":3,\"title\":\"Punch out\",\"open\":1,"
                + "\"remindTime\":" + (System.currentTimeMillis() + 3_600_000) + "}]}"));
        controller = Robolectric.buildActivity(WiFiRemindActivity.class).setup();
        WiFiRemindActivity activity = (WiFiRemindActivity) controller.get();
        PunchViewModelTest.await(() -> !activity.reminders.isEmpty());

        // The path carries the account's fid as deptId and puid as uid; enc changes per request,
        // so its value is cut off before the comparison.
        assertEquals("/apis/clockin/getRemindList?deptId=7&uid=42&sign=officeApp&enc=",
                server.takeRequest(1, TimeUnit.SECONDS).getPath().replaceAll("enc=.*", "enc="));
        // The loaded reminder is written to the repository, and one alarm is scheduled for it.
        assertEquals("Punch out", RemindRepository.getInstance(app).getRemindInfo(3).getTitle());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // switching it off keeps it off and drops its alarm
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ((RemindListAdapter.RemindViewHolder) list.getChildViewHolder(row(list, 0))).switchButton.setChecked(false);
        // Turning the switch off stores open as 0 in the repository and removes the scheduled
        // alarm.
        assertEquals(0, RemindRepository.getInstance(app).getRemindInfo(3).getOpen());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
