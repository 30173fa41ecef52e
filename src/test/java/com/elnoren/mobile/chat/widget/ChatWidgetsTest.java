/*
 * Checks ChatDialog's button handling and its registration with DialogHelper, and checks that
 * SelectTextPopAdapter rows report their position when tapped. Each test instance builds its own
 * Activity and destroys it in tearDown. heard collects listener output in order.
 */
package com.elnoren.mobile.chat.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.core.util.DialogHelper;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.textview.SelectTextPopAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatWidgetsTest {

    /**
     * This is built when the field is set up, so every test gets its own activity that has been
     * through setup.
     */
    final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    final Activity activity = controller.get();
    final List<String> heard = new ArrayList<>();

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void okAnswersThenClosesUnlessTheDialogIsToStay() {
        ChatDialog dialog = new ChatDialog(activity).setTitleText("Join")
                .setNegativeButton("No", (d, which) -> heard.add("cancel " + which))
                .setPositiveButton("OK", (d, which) -> heard.add("ok " + which));
        dialog.show();
        // Showing a dialog registers it with DialogHelper. Its removal after dismiss is only seen
        // once the main looper idles.
        assertTrue(DialogHelper.getInstance().dialogs.contains(dialog));
        assertEquals(View.VISIBLE, dialog.dividerLine.getVisibility());
        assertEquals("OK", dialog.okButton.getText().toString());
        // OK calls the positive listener with BUTTON_POSITIVE and then dismisses the dialog.
        dialog.okButton.performClick();
        assertEquals(Arrays.asList("ok " + DialogInterface.BUTTON_POSITIVE), heard);
        assertFalse(dialog.isShowing());
        ShadowLooper.idleMainLooper();
        assertFalse(DialogHelper.getInstance().dialogs.contains(dialog));

        ChatDialog verify = new ChatDialog(activity).setPositiveButton("OK", (d, which) -> heard.add("code " + ((ChatDialog) d).getInputText()))
                .setNegativeButton("No", (d, which) -> heard.add("cancel " + which));
        // Input mode hides the content view.
        verify.setInputMode(true);
        verify.setDismissOnOk(false);
        verify.setRigButtonListener((d, which) -> heard.add("help " + which));
        verify.show();
        assertEquals(View.GONE, verify.contentView.getVisibility());
        verify.getVerifyInput().setText("1234");
        // With dismiss-on-ok turned off, OK passes the typed code to the listener and leaves the
        // dialog open.
        verify.okButton.performClick();
        assertTrue(verify.isShowing());
        // The right icon calls its listener with BUTTON_NEUTRAL, and cancel calls the negative
        // listener and closes the dialog.
        verify.rightIcon.performClick();
        verify.cancelButton.performClick();
        assertFalse(verify.isShowing());
        // heard is never cleared, so the first entry, ok -1, comes from the first dialog, since -1
        // is BUTTON_POSITIVE.
        assertEquals(Arrays.asList("ok -1", "code 1234", "help " + DialogInterface.BUTTON_NEUTRAL,
                "cancel " + DialogInterface.BUTTON_NEGATIVE), heard);
    }

    @Test
    public void aTappedPopupRowReportsItsPosition() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        SelectTextPopAdapter adapter = new SelectTextPopAdapter(activity, Arrays.asList("Copy", "Forward"));
        adapter.setItemWrapContent(true);
        adapter.setOnItemClickListener(position -> heard.add("row " + position));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out by hand makes the RecyclerView create its rows. At 1000 pixels
        // wide, both rows fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        TextView text = row.findViewById(R.id.tv_pop_func);
        assertEquals("Forward", text.getText().toString());
        // setItemWrapContent(true) gives each row's text a WRAP_CONTENT width.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text.getLayoutParams().width);
        // The click is made on the row's ll_pop_item container, and the listener gets that row's
        // position, 1.
        row.findViewById(R.id.ll_pop_item).performClick();
        assertEquals(Arrays.asList("row 1"), heard);
    }
}
