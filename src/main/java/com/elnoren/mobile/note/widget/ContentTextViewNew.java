/*
 * Shows one text item of a note, switching between an editable field and a read-only view with
 * clickable URL, phone and email links. setNoteText must run before any focus call, because it
 * calls bindListeners, which sets the click and key listeners and creates handler. Only after that
 * does it attach the text watcher. Each edit hands the full text to the content listener and
 * reports blank/non-blank flips, and Enter queues a newline insert that any edit cancels. Phone
 * links open a popup that dials or copies the number, and email links open a send chooser.
 */
package com.elnoren.mobile.note.widget;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.core.util.DialogHelper;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteText;
import com.elnoren.mobile.note.ui.OptionMenuPopup;

import clipboard.ClipboardHelper;

import textkit.KeyEventFilter;
import textkit.LinkTextHelper;

import util.ImageLoader;
import util.StringUtils2;

import common.NetworkUtils2;

public class ContentTextViewNew extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    private static final int NEWLINE_WHAT = 9;

    /**
     * Receives the whole current text and this item's position after every edit.
     */
    public interface TextContentListener {
        void onContentChanged(String content, int pos);
    }

    private EditText editText;
    private TextView textView;
    private Context context;
    private View rootContainer;

    /**
     * Delegates to the attribute constructor, which already stores the context and inflates the
     * layout.
     */
    public ContentTextViewNew(Context context) {
        this(context, null);
        this.context = context;
    }

    private boolean editMode = true;
    private com.elnoren.mobile.note.ContentItemListener contentItemListener;
    private int position;
    private NoteText noteText;
    /**
     * Attached only in setNoteText, after handler exists, because its beforeTextChanged calls
     * handler.removeMessages.
     */
    private ContentTextViewNewWatcher textWatcher = new ContentTextViewNewWatcher();
    /**
     * Null until bindListeners runs; every focus method posts to it.
     */
    private Handler handler;
    private LinkTextHelper.LinkCallback linkCallback;
    private TextContentListener textContentListener;

    public ContentTextViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Only inflates the layout and looks up views; listeners and handler are set later in
     * bindListeners.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_note_text_new, this);
        editText = findViewById(R.id.et_item);
        textView = findViewById(R.id.tv_item);
        rootContainer = findViewById(R.id.rl_container);
    }


    private class ContentTextViewNewWatcher implements TextWatcher {

        private String previousText;

        @Override
        public void afterTextChanged(Editable s) {
            // Fires only when blankness flips: "" to "x" or "x" to "" does, while "x" to "xy" or
            // "" to "  " does not, since blank means empty after trimming.
            boolean reset = false, ignoreChange = true;
            if (!isBlankText(previousText)) {
                ignoreChange = !isBlankText(s.toString());
            } else {
                ignoreChange = isBlankText(s.toString());
            }
            if (!ignoreChange) {
                reset = true;
            }

            // The content listener hears every edit, before the blank-state callback runs.
            if (textContentListener != null) {
                textContentListener.onContentChanged(s.toString(), position);
            }
            if (reset && contentItemListener != null) {
                contentItemListener.onBlankStateChanged();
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

    private class ContentTextViewNewKeyListener implements OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (v instanceof EditText && event.getAction() == KeyEvent.ACTION_DOWN) {
                int selStart = ((EditText) v).getSelectionStart();
                // Delete with a positive offset behaves normally. Otherwise, in any item after the
                // first, the key is consumed and the previous position is reported, for example
                // position 2 gives onDeleteAtStart(1). An ignored event is consumed silently.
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
                    // Enter is not consumed, and the insert at this offset runs 10 ms later unless
                    // an edit cancels it.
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
     * A null argument throws, so afterTextChanged depends on beforeTextChanged having set
     * previousText.
     */
    private boolean isBlankText(String content) {
        if ("".equals(content.trim())) {
            return true;
        }
        return false;
    }

    /**
     * Set by every link tap in setNoteText's callback and cleared by the next onClick, which it
     * swallows.
     */
    private boolean suppressClick = false;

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
        // Marks the link callback as long-pressed, then lets the listener decide whether the press
        // is consumed.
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
     * The offset goes straight to setSelection, which rejects values outside the text. The
     * keyboard appears 100 ms later through handler, which must already exist.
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
     * The keyboard is not requested for the "voiceRecord" action; the cursor and focus steps still
     * run.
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
        // Runs on every bind and must precede attaching the watcher, since the watcher calls
        // handler.
        bindListeners();
        // Detaching the watcher around setText keeps the loading of new content from firing
        // content, blank-state or cursor callbacks.
        editText.removeTextChangedListener(textWatcher);
        editText.setText(noteText.getText());
        editText.addTextChangedListener(textWatcher);

        // Each link type sets suppressClick so the next item click is ignored. Phone taps then
        // open the call menu, and email taps open the send chooser.
        linkCallback = new LinkTextHelper.LinkCallback() {
            @Override
            public void onUrlClick(String text) {
                suppressClick = true;
            }

            @Override
            public void onPhoneClick(final String phone) {
                suppressClick = true;
                showCallMenu(phone);
            }

            @Override
            public void onEmailClick(String email) {
                suppressClick = true;
                sendEmail(email);
            }

            @Override
            public boolean isContactLinkEnabled() {
                return true;
            }
        };
        LinkTextHelper.setContactLinkText(getContext(), textView, noteText.getText(), linkCallback);
    }

    /**
     * Only the field gets the long-click listener; the read-only view and the container get click
     * listeners alone.
     */
    public void bindListeners() {
        editText.setOnClickListener(this);
        textView.setOnClickListener(this);
        editText.setOnLongClickListener(this);
        this.setOnClickListener(this);
        editText.setOnKeyListener(new ContentTextViewNewKeyListener());
        // Replaced on each call, so messages queued on an earlier handler are not touched by the
        // watcher's removeMessages. An offset past the current length is skipped: offset 4 with
        // length 2 inserts nothing.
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
    }

    @Override
    public String toString() {
        // Debug text with the field's identity hash, its live text and the bound note text; it is
        // empty until both exist.
        if (editText != null && noteText != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("{ContentTextView:").append(System.identityHashCode(editText)).append("_").append(editText.getText().toString()).append("_").append(noteText.getText()).append("}");
            return sb.toString();
        }
        return "";
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    @Override
    public boolean isFocused() {
        return super.isFocused() || editText.isFocused();
    }

    /**
     * Puts the address as the single EXTRA_EMAIL entry of an ACTION_SEND intent inside a chooser.
     * FLAG_ACTIVITY_NEW_TASK allows starting it from a non-activity context.
     */
    public void sendEmail(String address) {
        String usrEmail = address;
        String[] email = {usrEmail};
        Intent intent = new Intent(Intent.ACTION_SEND);//启动分享发邮件的intent
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(Intent.createChooser(intent, "发送"));
    }


    /**
     * The first option dials and the second copies, while cancel and dismiss do nothing. The popup
     * is anchored at the bottom of this view's root view, then registered with DialogHelper.
     */
    public void showCallMenu(final String phone) {
        OptionMenuPopup callMenu = new OptionMenuPopup(context);
        callMenu.setFirstOption(context.getResources().getString(R.string.chat_phone_call));
        callMenu.setSecondOption(context.getResources().getString(R.string.chat_phone_copy));
        callMenu.setOnOptionClickListener(new OptionMenuPopup.OnOptionClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSecondOptionClick() {
                copyToClipboard(phone);
            }

            @Override
            public void onFirstOptionClick() {
                dialPhone(phone);
            }

            @Override
            public void onDismiss() {
            }
        });
        callMenu.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
        DialogHelper.getInstance().register(callMenu);
    }

    private void dialPhone(final String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    private void copyToClipboard(String phone) {
        // The clip has no label, and a toast confirms the copy.
        ClipData clipData = ClipData.newPlainText(null, phone);
        ClipboardHelper.get(context).setPrimaryClip(clipData);
        ToastUtils.makeText(context, R.string.copy_success_tip).show();
    }

    public void setOnTextContentChangedListener(TextContentListener listener) {
        this.textContentListener = listener;
    }
}
