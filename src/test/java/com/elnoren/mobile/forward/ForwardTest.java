/*
 * Covers the forward screen: trimming the target grid, tile labels and actions, converting
 * attachments to library resources, building share beans, appending the app id, the "more" list,
 * picking classes, and saving to a chosen folder. setUp signs in user "42" through the splash test
 * helper. tearDown resets the restricted-share flag and the ResourceManager singleton, and clears
 * ResourceDbHelper's private static instance by reflection so no database survives into the next
 * test. The helpers parse Attachment and ForwardParams from JSON with HttpJsonClient and build
 * option lists.
 */
package com.elnoren.mobile.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.resource.table.ResourceDbHelper;
import config.FeatureFlags;
import json.HttpJsonClient;

@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    /**
     * Template for an attachment of type 2 whose note has cid c1 and share URL "s"; the note text
     * is substituted at %s.
     */
    static final String NOTE = "{\"attachmentType\":2,\"att_note\":{\"cid\":\"c1\",\"shareUrl\":\"s\",\"contentTxt\":\"%s\"}}";

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SplashActivityTest.signIn(app, "42");
    }

    @After
    public void tearDown() throws Exception {
        FeatureFlags.restrictedShare = false;
        ResourceManager.instance = null;
        // The instance field is private, so it can only be reset by making it accessible through
        // reflection.
        Field f = ResourceDbHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    static Attachment attachment(String json) {
        return HttpJsonClient.fromJson(json, Attachment.class);
    }

    static ForwardParams params(String attachmentJson) {
        return HttpJsonClient.fromJson("{\"sourceType\":1,\"attachmentList\":[" + attachmentJson + "]}", ForwardParams.class);
    }

    /**
     * Takes the first count keys in this fixed order and marks each available unless it is named
     * in unavailable; a count above 10 runs past the array.
     */
    static ArrayList<ForwardOption> options(int count, String... unavailable) {
        ArrayList<ForwardOption> list = new ArrayList<>();
        String[] keys = {ForwardActivity.OPTION_FRIEND, ForwardActivity.OPTION_COPY_LINK, ForwardActivity.OPTION_WECHAT,
                ForwardActivity.OPTION_QQ, ForwardActivity.OPTION_NOTE, ForwardActivity.OPTION_DISK, ForwardActivity.OPTION_ALBUM,
                ForwardActivity.OPTION_COURSE, ForwardActivity.OPTION_TOPIC, ForwardActivity.OPTION_MESSAGE};
        for (int i = 0; i < count; i++) {
            list.add(new ForwardOption(keys[i], !Arrays.asList(unavailable).contains(keys[i])));
        }
        return list;
    }

    @Test
    public void theGridShowsSevenTargetsAndMore() {
        // Ten options with four marked unavailable trim to seven, and copy-link, although marked
        // unavailable, ends up at index 6.
        ArrayList<ForwardOption> trimmed = options(10, ForwardActivity.OPTION_COPY_LINK, ForwardActivity.OPTION_QQ,
                ForwardActivity.OPTION_NOTE, ForwardActivity.OPTION_DISK);
        ForwardHeader.trimOptions(trimmed);
        assertEquals(7, trimmed.size());
        assertEquals(ForwardActivity.OPTION_COPY_LINK, trimmed.get(6).getOption());

        Intent intent = new Intent(app, ForwardActivity.class).putExtra("forwardParams",
                HttpJsonClient.toJson(params(String.format(NOTE, "text"))));
        try (ActivityController<ForwardActivity> c = Robolectric.buildActivity(ForwardActivity.class, intent).setup()) {
            ForwardHeader header = c.get().header;
            // With a note in the params, the header lays its tiles out in two rows, and the second
            // row holds four children.
            assertEquals(2, header.llItems.getChildCount());
            LinearLayout second = (LinearLayout) header.llItems.getChildAt(1);
            assertEquals(4, second.getChildCount());
            List<String> picked = new ArrayList<>();
            header.setOnForwardListener(new ForwardListenerAdapter() {
                @Override
                public void onOptionSelected(String option) {
                    picked.add(option);
                }

                @Override
                public void onForwardToGroup() {
                    picked.add("to group");
                }
            });
            // Only the tile whose option is OPTION_GROUP is clicked. It must call onOptionSelected
            // with that option and then onForwardToGroup, in that order.
            for (int i = 0; i < 4; i++) {
                ForwardItem item = (ForwardItem) ((LinearLayout) header.llItems.getChildAt(0)).getChildAt(i);
                if (ForwardActivity.OPTION_GROUP.equals(item.data.getOption())) {
                    item.performClick();
                }
            }
            assertEquals(Arrays.asList(ForwardActivity.OPTION_GROUP, "to group"), picked);
        }
    }

    @Test
    public void eachServedTileActsUnderItsName() {
        // With a Course extra present, the tiles appear across rows in exactly the label order
        // asserted below, with More last.
        Intent intent = new Intent(app, ForwardActivity.class).putExtra("course", new Course()).putExtra("forwardParams",
                HttpJsonClient.toJson(params(String.format(NOTE, "text"))));
        try (ActivityController<ForwardActivity> c = Robolectric.buildActivity(ForwardActivity.class, intent).setup()) {
            List<String> labels = new ArrayList<>();
            List<ForwardItem> tiles = new ArrayList<>();
            for (int row = 0; row < c.get().header.llItems.getChildCount(); row++) {
                LinearLayout items = (LinearLayout) c.get().header.llItems.getChildAt(row);
                for (int i = 0; i < items.getChildCount(); i++) {
                    tiles.add((ForwardItem) items.getChildAt(i));
                    labels.add(tiles.get(tiles.size() - 1).getText().toString());
                }
            }
            assertEquals(Arrays.asList("Group", "Library", "WeChat", "Album", "Message", "Course", "Copy link", "More"), labels);
            // Tiles are found by label. Course starts ClazzSelectorActivity, and Copy link puts
            // the share URL with the appended app parameter on the clipboard. The third tile
            // starts a chooser whose wrapped intent carries the note text, a newline and that same
            // URL.
            tiles.get(labels.indexOf("Course")).performClick();
            assertEquals(ClazzSelectorActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
            tiles.get(labels.indexOf("Copy link")).performClick();
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("s?a=1000369", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            tiles.get(labels.indexOf("WeChat")).performClick();
            Intent shared = shadowOf(c.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("text\ns?a=1000369", shared.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void attachmentsBecomeLibraryResources() {
        // A new char array holds NUL characters, so replacing them yields a string of 100 'x'
        // characters.
        String text = new String(new char[100]).replace('\0', 'x');
        Resource note = ForwardHeader.getResourceFromAttachment(attachment(String.format(NOTE, text)), null);
        // A note maps to the fixed catalogue id shown and is keyed by its cid; the title in the
        // content JSON is cut to 80 of the 100 characters.
        assertEquals("100000021", note.getCataid());
        assertEquals("c1", note.getKey());
        assertEquals(80, HttpJsonClient.GSON.fromJson(note.getContent(), com.google.gson.JsonObject.class).get("title").getAsString().length());
        Resource web = ForwardHeader.getResourceFromAttachment(attachment(
                "{\"attachmentType\":25,\"att_web\":{\"url\":\"http://a/b/\",\"title\":\"W\"}}"), null);
        assertEquals(tr.Md5Utils.md5("http://a/b"), web.getKey());
        SourceData saved = new SourceData();
        saved.resWebJson = "{\"cataid\":\"100000015\",\"content\":{\"resTitle\":\"W\"}}";
        // A web attachment with no att_web falls back to saved.resWebJson and takes its cataid; an
        // unknown type such as 99 gives null.
        assertEquals("100000015", ForwardHeader.getResourceFromAttachment(attachment("{\"attachmentType\":25}"), saved).getCataid());
        assertNull(ForwardHeader.getResourceFromAttachment(attachment("{\"attachmentType\":99}"), null));
    }

    @Test
    public void aVideoSharesAsACardUnlessSharingIsRestricted() {
        ForwardHeader header = new ForwardHeader(app);
        ForwardParams params = params("{\"attachmentType\":29,\"att_video\":{\"objectId2\":\"o1\",\"resid\":\"5\"}}");
        // The video share URL is built from objectId2 and resid; for a group attachment, the group
        // name becomes the title.
        WXShareBean bean = header.buildShareBean(params, false, false);
        assertEquals("https://share.example/share/o1/playVideo?resid=5&version=1", bean.getWithTargetUrl());
        assertEquals("视频", bean.getTitleText());
        ForwardParams group = params("{\"attachmentType\":7,\"att_group\":{\"groupName\":\"G\",\"shareUrl\":\"g\"}}");
        assertEquals("G", header.buildShareBean(group, false, false).getTitleText());
        // Once restrictedShare is on, the video bean is null but a notice is still built. Its text
        // joins creator and content with CRLF, and a true third argument leaves the creator out.
        FeatureFlags.restrictedShare = true;
        assertNull(header.buildShareBean(params, false, false));
        ForwardParams notice = params("{\"attachmentType\":8,\"att_notice\":{\"shareUrl\":\"u\",\"createrName\":\"A\",\"content\":\"C\"}}");
        assertEquals("A\r\nC", header.buildShareBean(notice, false, false).getWithText());
        assertEquals("C", header.buildShareBean(notice, false, true).getWithText());
    }

    @Test
    public void shareUrlsGetTheAppId() {
        // appendAppId adds "&" when the URL already has a query and "?" otherwise. The second
        // argument picks the parameter name: 2 gives "a", 25 gives "appId".
        assertEquals("p?id=3&a=1000369", ForwardHeader.appendAppId("p?id=3", 2));
        assertEquals("p?appId=1000369", ForwardHeader.appendAppId("p", 25));
        assertNull(ForwardHeader.truncateTitle(""));
    }

    @Test
    public void moreListsTheTargetsLeftOutOfTheGrid() {
        Bundle args = new Bundle();
        // All ten options go in, but the list shows three, the ones the grid leaves out; clicking
        // the first returns OPTION_COURSE in the result intent.
        args.putParcelableArrayList("forwardOptionList", options(10));
        Intent intent = new Intent(app, ForwardOptionSortActivity.class).putExtra("args", args);
        try (ActivityController<ForwardOptionSortActivity> c = Robolectric.buildActivity(ForwardOptionSortActivity.class, intent).setup()) {
            ListView list = c.get().findViewById(R.id.listView);
            assertEquals(3, list.getAdapter().getCount());
            list.performItemClick(null, 0, 0);
            ForwardOption option = shadowOf(c.get()).getResultIntent().getParcelableExtra("option");
            assertEquals(ForwardActivity.OPTION_COURSE, option.getOption());
        }
    }

    @Test
    public void classesOfACourseArePickedTogether() {
        Course course = new Course();
        course.id = "c";
        ArrayList<Clazz> classes = new ArrayList<>();
        for (String id : new String[]{"1", "2", "3"}) {
            Clazz clazz = new Clazz();
            clazz.id = id;
            classes.add(clazz);
        }
        course.clazzList = classes;
        Intent intent = new Intent(app, ClazzSelectorActivity.class).putExtra("course", course).putParcelableArrayListExtra("clazzList", classes);
        try (ActivityController<ClazzSelectorActivity> c = Robolectric.buildActivity(ClazzSelectorActivity.class, intent).setup()) {
            ClazzSelectorActivity activity = c.get();
            // Done with nothing selected must leave the activity open; after select all, done
            // finishes it with RESULT_OK.
            activity.doneButton.performClick();
            assertTrue(!activity.isFinishing());
            activity.selectAllButton.performClick();
            activity.doneButton.performClick();
            Intent result = shadowOf(activity).getResultIntent();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            ArrayList<Clazz> picked = result.getParcelableArrayListExtra("clazzList");
            // All three classes come back with course null, and the returned course's clazzList is
            // empty, while the data bundle repeats the three classes.
            assertEquals(3, picked.size());
            assertNull(picked.get(0).course);
            assertEquals(0, ((Course) result.getParcelableExtra("course")).clazzList.size());
            assertEquals(3, result.getBundleExtra("data").getParcelableArrayList("clazzList").size());
        }
    }

    @Test
    public void aChosenFolderReceivesTheForwardedResource() {
        try (ActivityController<ForwardActivity> c = Robolectric.buildActivity(ForwardActivity.class).setup()) {
            Resource note = ForwardHeader.getResourceFromAttachment(attachment(String.format(NOTE, "t")), null);
            Resource folder = ResourceManager.createRootResource();
            // Selecting the root folder through the wrapped listener saves the note for user 42
            // with cfid -1, keyed by its cid, and finishes the activity.
            new FolderSelectListener(new ForwardActivity.ChooseFolderListener(c.get(), note)).onFolderSelected(folder);
            Resource saved = ResourceDbHelper.getInstance(app).getResources("42").get(0);
            assertEquals("c1", saved.getKey());
            assertEquals(-1, saved.getCfid());
            assertTrue(c.get().isFinishing());
        }
    }
}
