/*
 * Renders RSS rows through RssChannelAdapter and checks what each row shows: a type tag and the
 * author for a book, HTML-stripped abstract text for an article, and title colour by read state.
 * Read state depends on the signed-in user and on the ScheduleLabelDao preferences, so both are
 * set before the adapter is built. A second test feeds formatRelativeDate times a fixed distance
 * in the past and checks the relative labels it returns.
 */
package com.elnoren.mobile.rss;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.rss.ui.RssChannelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import json.HttpJsonClient;
import rssdb.ScheduleLabelDao;

@RunWith(RobolectricTestRunner.class)
public class RssChannelAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Parses item JSON with the shared HttpJsonClient.GSON instance, so rows are built from the
     * same field mapping the JSON client uses.
     */
    private static RssChannelItemInfo item(String json) {
        return HttpJsonClient.GSON.fromJson(json, RssChannelItemInfo.class);
    }

    @Test
    public void rowsShowTagsAbstractsAndReadState() {
        SplashActivityTest.signIn(app, "42");
        // Stores "7,42" under the article id a1; user 42 is signed in, so only a1 counts as read
        // and its title turns gray while the book b1 stays black.
        app.getSharedPreferences(ScheduleLabelDao.PREFS_NAME, 0).edit().putString("a1", "7,42").commit();
        RssChannelAdapter adapter = new RssChannelAdapter(app, new ArrayList<>(Arrays.asList(
                item("{\"id\":\"b1\",\"title\":\"书\",\"resourceType\":11,\"author\":\"张三\"}"),
                item("{\"id\":\"a1\",\"title\":\"文章\",\"resourceType\":1,\"description\":\"<b>摘要</b>\",\"pubDate\":\"2024-01-01 10:00\"}"))));
        // The DAO is handed over after construction; the read-state colours asserted below depend
        // on it being set before getView runs.
        adapter.setSiteDao(new ScheduleLabelDao(app));
        FrameLayout parent = new FrameLayout(app);

        // A null convertView makes getView inflate a new row rather than reuse one.
        View book = adapter.getView(0, null, parent);
        assertEquals(app.getString(R.string.tag_book), ((TextView) book.findViewById(R.id.tvTag)).getText().toString());
        assertEquals("张三", ((TextView) book.findViewById(R.id.tvRssContentTimeAndFrom)).getText().toString());
        assertEquals(Color.BLACK, ((TextView) book.findViewById(R.id.tvRssContentTitle)).getCurrentTextColor());

        View article = adapter.getView(1, null, parent);
        // The description "<b>摘要</b>" must come out as plain "摘要", so markup is stripped before
        // display.
        assertEquals("摘要", ((TextView) article.findViewById(R.id.tvRssContentAbstract)).getText().toString());
        assertEquals(Color.GRAY, ((TextView) article.findViewById(R.id.tvRssContentTitle)).getCurrentTextColor());
        // A one-element array lets the lambda record the position that the click listener reports.
        int[] clicked = {-1};
        adapter.setOnRssItemClickListener((info, position) -> clicked[0] = position);
        article.findViewById(R.id.llcontent).performClick();
        assertEquals(1, clicked[0]);
    }

    @Test
    public void publicationTimesReadAsTimeAgo() {
        // One format both builds the input string and parses it, so every value is cut to whole
        // minutes on the round trip.
        SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm");
        RssChannelAdapter adapter = new RssChannelAdapter(app, new ArrayList<>());
        long now = System.currentTimeMillis();
        // The extra 60_000 ms keeps the time above the two-hour mark after minute truncation: now
        // minus 2 h 1 min, once truncated, is between 2 h 1 min and 2 h 2 min old, which gives
        // "2小时前".
        assertEquals("2小时前", adapter.formatRelativeDate(format.format(new Date(now - 2 * 3600_000L - 60_000)), format));
        assertEquals("3天前", adapter.formatRelativeDate(format.format(new Date(now - 3 * 86400_000L - 60_000)), format));
        // Now cut to the minute is under a minute old, which falls in the "刚刚" case.
        assertEquals("刚刚", adapter.formatRelativeDate(format.format(new Date(now)), format));
    }
}
