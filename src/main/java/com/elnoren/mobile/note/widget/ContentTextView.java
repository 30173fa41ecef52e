/*
 * Shows one text item of a note, either as an editable field or as a read-only view with clickable
 * links, and passes edits, clicks and cursor moves to listeners. setNoteText loads the text into
 * both views and installs a link callback. A URL tap on that callback makes the next item click be
 * ignored. The key listener turns Delete at the start of the item into a call about the previous
 * position. It also turns Enter into a newline insert queued on handler for 10 ms. The text
 * watcher drops that queued insert whenever the text changes.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteText;

import textkit.KeyEventFilter;
import textkit.LinkTextHelper;

import util.ImageLoader;
import util.StringUtils2;

import common.NetworkUtils2;

public class ContentTextView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    private static final int NEWLINE_WHAT = 9;

    /**
     * Receives the cursor offset inside the field together with this item's position.
     */
    public interface SelectionListener {
        void onSelectionChanged(int selStart, int pos);
    }

    private ContentEditText editText;
    private TextView textView;
    private Context context;

    public ContentTextView(Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * Starts true, so setEditMode(true) returns early and the first visible child is whichever one
     * the inflated layout shows.
     */
    private boolean editMode = true;
    private com.elnoren.mobile.note.ContentItemListener contentItemListener;
    private int position;
    private NoteText noteText;
    /**
     * The same instance is registered as a text listener and through setTextWatcher, and
     * setNoteText detaches and reattaches it.
     */
    private ContentTextViewWatcher textWatcher = new ContentTextViewWatcher();
    private Handler handler;
    private LinkTextHelper.LinkCallback linkCallback;
    private SelectionListener touchListener;
    /**
     * Kept apart from handler, so the watcher's removeMessages call never drops queued touch
     * callbacks.
     */
    private Handler cursorHandler = new Handler();
    /**
     * Set by a URL tap and cleared by the next onClick, which it swallows.
     */
    private boolean suppressClick = false;


    public ContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_note_text, this);
        editText = findViewById(R.id.et_item);
        textView = findViewById(R.id.tv_item);

        // The offset stored at key time is checked against the current length because the text may
        // have shrunk during the 10 ms delay. With offset 5 and length 3 nothing is inserted, and
        // with offset 3 and length 3 the newline is appended.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NEWLINE_WHAT: {
                        int index = msg.arg1;
                        Editable editable = editText.getText();
                        if (index <= editable.length()) {
                            editable.insert(index, "\n");
                        }
                    }
                    break;
                }
                super.handleMessage(msg);
            }
        };


        // The same callbacks serve the field, the read-only view and the container, so a click
        // anywhere on the item reaches the listener with this item's note and position.
        editText.setOnClickListener(this);
        textView.setOnClickListener(this);
        editText.setOnLongClickListener(this);
        textView.setOnLongClickListener(this);
        editText.setOnTouchListener(this);
        this.setOnLongClickListener(this);
        this.setOnClickListener(this);
        editText.setOnKeyListener(new ContentTextViewKeyListener());
        editText.addTextChangedListener(textWatcher);
        editText.setTextWatcher(textWatcher);
    }


    private class ContentTextViewWatcher implements TextWatcher {

        private String previousText;

        @Override
        public void afterTextChanged(Editable s) {
            // The listener fires only when blankness flips. It fires for "a" to "" and for "" to
            // "a", but not for "a" to "ab" or "" to "  ", since blank means empty after trimming.
            boolean reset = false, ignoreChange = true;
            if (!isBlankText(previousText)) {
                ignoreChange = !isBlankText(s.toString());
            } else {
                ignoreChange = isBlankText(s.toString());
            }
            if (!ignoreChange) {
                reset = true;
            }

            if (reset && contentItemListener != null) {
                contentItemListener.onBlankStateChanged();
            }

            // Sent after every edit with the selection end, so listeners can follow the cursor
            // while typing.
            if (touchListener != null) {
                touchListener.onSelectionChanged(editText.getSelectionEnd(), position);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Any edit cancels a pending Enter insert, so the manual newline is only added when
            // the key press left the text unchanged.
            handler.removeMessages(NEWLINE_WHAT);
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private class ContentTextViewKeyListener implements OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (v instanceof EditText && event.getAction() == KeyEvent.ACTION_DOWN) {
                int selStart = ((EditText) v).getSelectionStart();
                // Delete with a positive cursor offset keeps its normal behaviour. Otherwise, in
                // any item after the first, the key is consumed and the previous position is
                // reported, so position 3 yields onDeleteAtStart(2). When
                // KeyEventFilter.shouldIgnore is true the key is still consumed, but nothing is
                // reported.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (selStart > 0) {
                        return false;
                    } else {
                        if (contentItemListener != null && position > 0) {
                            if (!KeyEventFilter.shouldIgnore(v)) {
                                contentItemListener.onDeleteAtStart(position - 1);
                            }
                            return true;
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    Message message = new Message();
                    message.what = NEWLINE_WHAT;
                    message.arg1 = selStart;
                    handler.sendMessageDelayed(message, 10);
                }
            }
            return false;
        }

    }

    /**
     * A null argument throws, so afterTextChanged relies on beforeTextChanged having filled
     * previousText first.
     */
    private boolean isBlankText(String content) {
        if ("".equals(content.trim())) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by the 1000 ms isFastClick check return before suppressClick is read, so
        // they leave it set.
        if (NetworkUtils2.isFastClick(1000)) {
            return;
        }
        if (suppressClick) {
            suppressClick = false;
            return;
        }
        if (contentItemListener != null) {
            contentItemListener.onItemClick(noteText, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Marks the current link callback as long-pressed, then returns the listener's answer so
        // it decides whether the press is consumed.
        if (linkCallback != null) {
            linkCallback.longPressed = true;
        }
        if (contentItemListener != null) {
            return contentItemListener.onItemLongClick(noteText, position);
        }
        return false;
    }

    public void setEditMode(boolean editMode) {
        if (this.editMode == editMode) {
            return;
        }
        this.editMode = editMode;
        if (editMode) {
            textView.setVisibility(GONE);
            editText.setVisibility(VISIBLE);
        } else {
            editText.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
        }
    }

    public void setMinHeight(int height) {
        editText.setMinHeight(height);
    }

    public void setContentItemListener(com.elnoren.mobile.note.ContentItemListener contentItemListener) {
        this.contentItemListener = contentItemListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Clearing focus first makes requestFocus apply afresh. The offset goes straight to
     * setSelection, which rejects values outside the text, and the keyboard is shown 100 ms later
     * through handler.
     */
    public void focusEditorAt(int selectionStart) {
        editText.clearFocus();
        editText.setFocusable(true);
        editText.requestFocus();
        editText.setSelection(selectionStart);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.showSoftInput(context, editText);
            }
        }, 100);
    }

    public void focusEditor(boolean cursorToEnd) {
        focusEditorCursor(cursorToEnd, false);
    }

    public void focusEditorCursor(boolean cursorToEnd, boolean scrollContent) {
        editText.clearFocus();
        editText.setFocusable(true);
        editText.requestFocus();
        if (cursorToEnd)
            editText.setSelection(editText.getText().length());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.showSoftInput(context, editText);
            }
        }, 100);
    }

    /**
     * When the action equals "voiceRecord" the field gets focus but the soft keyboard is not
     * requested.
     */
    public void focusEditorForAction(boolean cursorToEnd, boolean isNewEngine, String mAction) {
        editText.clearFocus();
        editText.setFocusable(true);
        editText.requestFocus();
        if (cursorToEnd)
            editText.setSelection(editText.getText().length());
        if (!StringUtils2.isEqual(mAction, "voiceRecord")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.showSoftInput(context, editText);
                }
            }, 100);
        }
    }

    public void setNoteText(NoteText noteText) {
        this.noteText = noteText;
        // Detaching the watcher around setText keeps the loading of new content from firing
        // blank-state and cursor callbacks.
        editText.removeTextChangedListener(textWatcher);
        editText.setText(noteText.getText());
        editText.addTextChangedListener(textWatcher);

        // A new callback is made on each bind, and its URL tap sets suppressClick so the next
        // click is ignored.
        linkCallback = new LinkTextHelper.LinkCallback() {
            @Override
            public void onUrlClick(String text) {
                suppressClick = true;
            }
        };
        LinkTextHelper.setLinkText(getContext(), textView, noteText.getText(), linkCallback);
    }

    @Override
    public String toString() {
        // Debug text built from the field's identity hash, its live text and the bound note text;
        // it is empty until both exist.
        if (editText != null && noteText != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("{ContentTextView:").append(System.identityHashCode(editText)).append("_").append(editText.getText().toString()).append("_").append(noteText.getText()).append("}");
            return sb.toString();
        }
        return "";
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //在点击edittext 时, 判断 cursor 的位置
        if (editMode && touchListener != null) {
            // The 1 ms post reads the selection after the field has handled this touch and moved
            // its cursor. Returning false leaves the touch to the field.
            cursorHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    touchListener.onSelectionChanged(editText.getSelectionStart(), position);
                }
            }, 1);
        }
        return false;
    }

    public void setOnContentTouchListener(SelectionListener onContentTouchListener) {
        this.touchListener = onContentTouchListener;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * True when either the container or the inner field holds focus.
     */
    public boolean isFocused() {
        return super.isFocused() || editText.isFocused();
    }

}
