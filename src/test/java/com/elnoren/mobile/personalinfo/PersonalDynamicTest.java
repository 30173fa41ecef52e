/*
 * Runs the personal dynamics list end to end against a MockWebServer and checks SubjectAdapter on
 * its own. The page helper builds a reply whose index_updateTime is the cursor for the next
 * request, and a cursor of -1 marks the last page. NoteListActivity hosts NoteListFragment in
 * android.R.id.content. The fragment asks for the first page with cursor -1 and loads the next
 * page when its footer comes into view. It skips an item already listed, and it reloads from the
 * start when the header row is clicked. The await helper is borrowed from PunchViewModelTest.
 */
package com.elnoren.mobile.personalinfo;

import static com.elnoren.mobile.office.viewmodel.PunchViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.android.recyclerview.widget.LoadMoreFooterView;
import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.personalinfo.dynamic.NoteListActivity;
import com.elnoren.mobile.personalinfo.dynamic.NoteListFragment;
import com.elnoren.mobile.personalinfo.dynamic.SubjectAdapter;
import com.elnoren.mobile.personalinfo.dynamic.module.Subject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import datasource.DataSource;
import json.HttpJsonClient;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalDynamicTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        SplashActivityTest.signIn(app, "42");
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
     * index_Id is always 3, and msg carries the text the empty state shows.
     */
    private static MockResponse page(long cursor, String items) {
        return new MockResponse().setBody("{\"result\":1,\"msg\":\"暂无动态\",\"data\":{\"index_updateTime\":" + cursor
                + ",\"index_Id\":3,\"list\":[" + items + "]}}");
    }

    @Test
    public void dynamicsArePagedWithoutDuplicatesAndReloadFromTheHeader() throws Exception {
        // Three replies are served in order: a first page with cursor 100, a last page that
        // repeats note c1, and an empty page used by the reload.
        server.enqueue(page(100, "{\"type\":1,\"topic\":{\"id\":5,\"title\":\"T\"}},{\"type\":2,\"note\":{\"cid\":\"c1\",\"title\":\"N\"}}"));
        server.enqueue(page(-1, "{\"type\":2,\"note\":{\"cid\":\"c1\"}},{\"type\":3,\"data\":{\"resUrl\":\"u\",\"resTitle\":\"R\"}}"));
        server.enqueue(page(-1, ""));
        Intent intent = new Intent(app, NoteListActivity.class).putExtra("puid", "7");
        try (ActivityController<NoteListActivity> controller = Robolectric.buildActivity(NoteListActivity.class, intent).setup()) {
            NoteListFragment fragment = (NoteListFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
            // the footer coming into view asks for the second page
            await(() -> fragment.adapter.getItemCount() == 5);
            // Five rows are the header, the two first-page items, the one new second-page item
            // (the repeated c1 is dropped) and the footer. Both recorded requests are read only
            // after that.
            HttpUrl first = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
            assertEquals("7", first.queryParameter("tpuid"));
            assertEquals("-1", first.queryParameter("index_updateTime"));
            assertEquals("100", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("index_updateTime"));
            assertEquals(app.getString(R.string.load_more_none), fragment.footerView.getText().toString());
            assertEquals(View.GONE, fragment.emptyTipView.getVisibility());

            RecyclerView list = fragment.recyclerView;
            // The list is measured and laid out by hand so that view holders exist to be looked up
            // by position; position 3 is the type 3 item whose resTitle R fills the title.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 3000);
            assertEquals("R", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_title)).getText().toString());
            // Clicking the header reloads from the start. The empty third reply shows the msg text
            // and leaves only the header and footer.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            await(() -> fragment.emptyTipView.getVisibility() == View.VISIBLE);
            assertEquals("暂无动态", fragment.emptyTipView.getText().toString());
            assertEquals(2, fragment.adapter.getItemCount());
        }
    }

    @Test
    public void subjectRowsBindAndReportTaps() {
        Subject subject = HttpJsonClient.GSON.fromJson("{\"name\":\"专题\",\"author\":\"李四\"}", Subject.class);
        // The fake source serves the same subject at both positions and types them -1 for a
        // subject row and -3 for the footer, the same types passed to onCreateViewHolder below.
        SubjectAdapter adapter = new SubjectAdapter(new DataSource() {
            @Override
            public <T> T getItem(int position) {
                return (T) subject;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public int getItemType(int position) {
                return position == 0 ? -1 : -3;
            }
        });
        RecyclerView list = new RecyclerView(app);
        LoadMoreFooterView footer = new LoadMoreFooterView(list);
        adapter.setFooterView(footer);
        RecyclerView.ViewHolder[] clicked = new RecyclerView.ViewHolder[1];
        adapter.setItemClickListener(holder -> clicked[0] = holder);
        FrameLayout parent = new FrameLayout(app);
        // The holder is created and bound by hand, without any layout pass.
        SubjectAdapter.SubjectViewHolder row = (SubjectAdapter.SubjectViewHolder) adapter.onCreateViewHolder(parent, -1);
        adapter.onBindViewHolder(row, 0);
        assertEquals("专题", row.titleView.getText().toString());
        assertEquals("李四", row.authorView.getText().toString());
        row.itemView.performClick();
        assertSame(row, clicked[0]);
        // Type -3 returns a holder around the footer view set earlier, not a newly inflated view.
        assertSame(footer, adapter.onCreateViewHolder(parent, -3).itemView);
    }
}
