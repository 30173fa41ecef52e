/*
 * Robolectric tests check the robot help screen, the RobotRepository question request and the
 * RobotBottomLayout bars. Server replies come from a MockWebServer whose URL is set in
 * ApiRequest.SERVER_PROPERTY for each test and cleared afterwards. await, from PunchViewModelTest,
 * waits for replies that arrive off the main thread.
 */
package com.elnoren.mobile.robot;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.robot.bean.RobotEntity;
import com.elnoren.mobile.robot.datarepository.RobotRepository;
import com.elnoren.mobile.robot.ui.RobotBottomLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import api.ApiResponse;
import listener.RobotListenerAdapter;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class RobotTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    @Test
    public void helpScreenListsEntriesAndRetriesAfterAnEmptyList() throws Exception {
        // The first reply is an empty list, which must show the error view; the second has two
        // entries and is served to the retry.
        server.enqueue(new MockResponse().setBody("[]"));
        server.enqueue(new MockResponse().setBody("[{\"imgUlr\":\"\",\"firstLevelTitle\":\"课程\",\"subTitle\":[{\"title\":\"A\"},{\"title\":\"B\"}]},"
                + "{\"firstLevelTitle\":\"通知\"}]"));
        try (ActivityController<RobotHelpActivity> controller = Robolectric.buildActivity(RobotHelpActivity.class).setup()) {
            RobotHelpActivity activity = controller.get();
            View errorView = activity.findViewById(R.id.error_view);
            await(() -> errorView.getVisibility() == View.VISIBLE);
            // The first load goes to /robot/helpList.
            assertEquals("/robot/helpList", server.takeRequest(5, TimeUnit.SECONDS).getPath());

            // Tapping the error view retries the load, and both the error and loading views are
            // hidden once the entries arrive.
            errorView.performClick();
            await(() -> activity.adapter.getItemCount() == 2);
            assertEquals(View.GONE, errorView.getVisibility());
            assertEquals(View.GONE, activity.loadingView.getVisibility());
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // The list is laid out by hand so a view holder exists for position 1, whose subtitle
            // shows A and B joined by a newline.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            RobotHelpAdapter.ViewHolder row = (RobotHelpAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);
            assertEquals("A\nB", row.subTitle.getText().toString());

            // The go_try button closes the help screen.
            activity.findViewById(R.id.go_try).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aQuestionIsSentAndItsAnswerParsed() throws Exception {
        // A reply of "{}" is enough for a successful response with non-null data.
        server.enqueue(new MockResponse().setBody("{}"));
        LiveData<ApiResponse<RobotEntity>> answer = RobotRepository.queryRobot("课表");
        List<ApiResponse<RobotEntity>> responses = new ArrayList<>();
        // The observer keeps the LiveData active so it delivers the reply without a lifecycle
        // owner.
        answer.observeForever(responses::add);
        await(() -> answer.getValue() != null && answer.getValue().isSuccess());
        assertTrue(answer.getValue().data != null);
        // The question text is sent as the msg query parameter.
        assertEquals("课表", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("msg"));
    }

    @Test
    public void bottomBarsSwitchAndReportTaps() {
        RobotBottomLayout layout = new RobotBottomLayout(RuntimeEnvironment.getApplication());
        List<String> taps = new ArrayList<>();
        layout.setOnRobotListener(new RobotListenerAdapter() {
            @Override
            public void onSpeechRequested() {
                taps.add("speech");
            }

            @Override
            public void onSpeechStopRequested() {
                taps.add("stop");
            }
        });
        // A tap on the operation bar's speech button reports "speech" even after hide;
        // showSpeechBar then makes the layout visible again with only the speech bar shown, and
        // that bar's speech button reports "stop".
        layout.hide();
        layout.operationBar.findViewById(R.id.speech).performClick();
        layout.showSpeechBar();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(View.GONE, layout.operationBar.getVisibility());
        assertEquals(View.VISIBLE, layout.speechBar.getVisibility());
        layout.speechBar.findViewById(R.id.speech).performClick();
        assertEquals(List.of("speech", "stop"), taps);
        // A view added through the feedback controller goes into feedbackBar, and showFeedbackBar
        // hides the speech bar.
        layout.getVolumeController().setLeftVolume2(30);
        TextView feedback = new TextView(layout.getContext());
        layout.getFeedbackController().addFeedbackView(feedback);
        layout.showFeedbackBar();
        assertEquals(1, layout.feedbackBar.getChildCount());
        assertEquals(View.GONE, layout.speechBar.getVisibility());
    }
}
