/*
 * Runs the note paragraph views ContentTextView and ContentTextViewNew in a plain activity. A
 * shared ContentItemListener writes each callback as a string into calls. Edit mode is driven
 * through the inner EditText with appends, selections and key events. Read mode is driven through
 * the tv_item TextView by calling its ClickableSpans directly and by plain clicks. Started
 * intents, popup windows, the clipboard and toasts are read back through Robolectric shadows.
 */
package com.elnoren.mobile.note.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.ContentItemListener;
import com.elnoren.mobile.note.NoteText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentTextViewTest {

    private ActivityController<Activity> controller;
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    /**
     * Each callback records its kind and argument, so a whole test's order of events can be
     * compared as one list.
     */
    private final ContentItemListener listener = new ContentItemListener() {
        public void onItemClick(NoteText noteText, int position) { calls.add("click " + position); }
        public boolean onItemLongClick(NoteText noteText, int position) { calls.add("long " + position); return true; }
        public void onBlankStateChanged() { calls.add("blank"); }
        public void onDeleteAtStart(int previousPosition) { calls.add("delete " + previousPosition); }
    };

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // Moves the system clock five seconds forward before each test. The debounced click checks
        // below run against this clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    @After
    public void tearDown() {
        controller.close();
    }

    /**
     * Sends a down and an up event, the way a real key press reaches the EditText's key handling.
     */
    private static void press(EditText editText, int keyCode) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Finds the first span covering the start of the given text and calls its onClick, which acts
     * like tapping that link.
     */
    private static void clickLink(TextView textView, String text) {
        Spanned spanned = (Spanned) textView.getText();
        int start = spanned.toString().indexOf(text);
        spanned.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(textView);
    }

    @Test
    public void paragraphReportsBlankFlipsCursorDeleteAtStartAndDebouncedClicks() {
        ContentTextView view = new ContentTextView(activity, null);
        activity.setContentView(view);
        List<String> cursor = new ArrayList<>();
        view.setContentItemListener(listener);
        view.setOnContentTouchListener((selStart, pos) -> cursor.add(selStart + "@" + pos));
        view.setPosition(2);
        // Loading an empty paragraph fires no callbacks. Reports start only with edits made after
        // it.
        view.setNoteText(new NoteText(""));
        assertTrue(calls.isEmpty());

        EditText editText = view.getEditText();
        editText.getText().append("a");
        editText.getText().append("b");
        // Going from empty to "a" reports a blank-state change once. The second character does not
        // report it again.
        assertEquals(List.of("blank"), calls);
        // The touch listener gets the cursor offset and the paragraph position after each edit: 1
        // then 2, both at position 2.
        assertEquals(List.of("1@2", "2@2"), cursor);

        editText.setSelection(0);
        // DEL with the cursor at offset 0 reports a delete-at-start with the previous position, 2
        // - 1 = 1, and leaves the text as it was.
        press(editText, KeyEvent.KEYCODE_DEL);
        assertEquals("delete 1", calls.get(1));
        assertEquals("ab", view.getText());

        editText.setSelection(1);
        press(editText, KeyEvent.KEYCODE_ENTER);
        // The newline from Enter is only checked after the main looper has run for 20 ms.
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("a\nb", view.getText());

        view.setEditMode(false);
        view.setNoteText(new NoteText("see www.example.com now"));
        TextView textView = view.findViewById(R.id.tv_item);
        assertEquals(View.VISIBLE, textView.getVisibility());
        // A web link in read mode starts an ACTION_VIEW activity.
        clickLink(textView, "www.example.com");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        // Three plain clicks spread over two seconds add a single "click 2" report after "blank"
        // and "delete 1".
        textView.performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        textView.performClick();
        textView.performClick();
        assertEquals(List.of("blank", "delete 1", "click 2"), calls);
    }

    @Test
    public void newParagraphLinksPhonesAndMailsAndReportsEachEditOnce() {
        ContentTextViewNew view = new ContentTextViewNew(activity, null);
        activity.setContentView(view);
        List<String> contents = new ArrayList<>();
        view.setContentItemListener(listener);
        view.setOnTextContentChangedListener((content, pos) -> contents.add(content + "@" + pos));
        view.setPosition(1);
        view.setNoteText(new NoteText("call 13800138000 or mail a@b.cn"));
        // Replacing the text through setNoteText never fires the content-changed listener.
        view.setNoteText(new NoteText("x"));
        assertTrue(contents.isEmpty());
        view.getEditText().getText().append("y");
        // A typed character reports the whole new text with the position, once per edit: "x" plus
        // "y" at position 1 gives "xy@1".
        assertEquals(List.of("xy@1"), contents);

        view.setNoteText(new NoteText("call 13800138000 or mail a@b.cn"));
        view.setEditMode(false);
        TextView textView = view.findViewById(R.id.tv_item);
        // A mail link opens a chooser that wraps an ACTION_SEND intent, with the address as the
        // first EXTRA_EMAIL entry.
        clickLink(textView, "a@b.cn");
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("a@b.cn", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The plain click made right after the mail link adds nothing to calls.
        textView.performClick();
        assertTrue(calls.isEmpty());

        // A phone link opens a popup menu. Its second option copies the number to the clipboard,
        // shows the copy-success toast and closes the menu.
        clickLink(textView, "13800138000");
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.tv_second_option).performClick();
        assertFalse(menu.isShowing());
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("13800138000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_success_tip), ShadowToast.getTextOfLatestToast());

        // showCallMenu builds the same popup for any number. Its first option starts ACTION_DIAL
        // with a tel: URI of that number.
        view.showCallMenu("123");
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_first_option).performClick();
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:123", dial.getDataString());
    }
}
