/*
 * Robolectric tests for the topic review screens. TopicCheckAndReplyTabActivity picks its content
 * by the routingType extra: type 2 shows tabs that switch between TopicCheckListFragment and
 * TopicReplyCheckListFragment with IS_TAB_MODE set, and any other type shows only the reply list,
 * with no tabs. The tests also check that TopicCheckListActivity and TopicCheckBodyActivity pass
 * their intent extras on as fragment arguments, and that ReplyEditorEditText turns pasted smiley
 * codes into image spans.
 */
package com.elnoren.mobile.group.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TopicReviewTest {

    /**
     * fragment transactions run on the main looper, so it is drained first; otherwise
     * findFragmentById could still return the earlier fragment or null.
     */
    private static Fragment shown(FragmentActivity activity, int container) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void routingTypeTwoShowsBothReviewTabs() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putInt("routingType", 2);
        extras.putParcelable("group", new Group());
        // the intent that launch starts is captured and used to build the activity, so the test
        // covers the extras launch puts in.
        TopicCheckAndReplyTabActivity.launch(context, extras);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try (ActivityController<TopicCheckAndReplyTabActivity> controller =
                     Robolectric.buildActivity(TopicCheckAndReplyTabActivity.class, intent).setup()) {
            TopicCheckAndReplyTabActivity activity = controller.get();
            Fragment fragment = shown(activity, R.id.fl_frame_context);
            assertTrue(fragment instanceof TopicCheckListFragment);
            assertTrue(fragment.getArguments().getBoolean(TopicCheckAndReplyTabActivity.IS_TAB_MODE));
            ((RadioButton) activity.findViewById(R.id.rb_audit)).setChecked(true);
            assertTrue(shown(activity, R.id.fl_frame_context) instanceof TopicReplyCheckListFragment);
        }
    }

    @Test
    public void otherRoutingTypesShowOnlyReplyReviewWithoutTabs() {
        try (ActivityController<TopicCheckAndReplyTabActivity> controller =
                     Robolectric.buildActivity(TopicCheckAndReplyTabActivity.class,
                             new Intent().putExtra("routingType", 1)).setup()) {
            TopicCheckAndReplyTabActivity activity = controller.get();
            Fragment fragment = shown(activity, R.id.fl_frame_context);
            assertTrue(fragment instanceof TopicReplyCheckListFragment);
            // the default here is true, so reading false proves the flag was written as false and
            // not left out.
            assertEquals(false, fragment.getArguments().getBoolean(TopicCheckAndReplyTabActivity.IS_TAB_MODE, true));
            assertEquals(View.GONE, activity.findViewById(R.id.rl_tab_view).getVisibility());
        }
    }

    @Test
    public void theCheckListAndBodyScreensHandTheirExtrasToTheirFragments() {
        Intent intent = new Intent().putExtra("k", "v");
        try (ActivityController<TopicCheckListActivity> controller =
                     Robolectric.buildActivity(TopicCheckListActivity.class, intent).setup()) {
            Fragment fragment = shown(controller.get(), R.id.flContainer);
            assertEquals("v", fragment.getArguments().getString("k"));
            // back finishes the list screen.
            controller.get().onBackPressed();
            assertTrue(controller.get().isFinishing());
        }
        try (ActivityController<TopicCheckBodyActivity> controller =
                     Robolectric.buildActivity(TopicCheckBodyActivity.class, intent).setup()) {
            Fragment fragment = shown(controller.get(), R.id.flContainer);
            assertTrue(fragment instanceof TopicCheckBodyFragment);
            assertEquals("v", fragment.getArguments().getString("k"));
        }
    }

    @Test
    public void pastingIntoAReplyShowsSmileyCodesAsImages() {
        Context context = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // the clipboard holds one smiley code after the word "hi" and a space.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "hi [smile]"));
        ReplyEditorEditText editor = new ReplyEditorEditText(context);
        editor.setText("old");
        // the editor's existing text "old" is replaced, not added to, since the result equals the
        // pasted text alone.
        assertTrue(editor.onTextContextMenuItem(ReplyEditorEditText.PASTE));
        assertEquals("hi [smile]", editor.getText().toString());
        ImageSpan[] spans = editor.getText().getSpans(0, editor.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // the one image span starts at index 3, right after "hi ", so the image sits over the code
        // itself.
        assertEquals(3, editor.getText().getSpanStart(spans[0]));
    }
}
