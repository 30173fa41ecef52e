/*
 * Reply input field that takes over the paste menu action and inserts clipboard text only after
 * running it through SmileUtils. Every other context-menu action goes to the superclass.
 */
package com.elnoren.mobile.group.topic;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;

import clipboard.ClipboardHelper;

import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.group.widget.AtToInBlueEditText;

public class ReplyEditorEditText extends AtToInBlueEditText {
    public static final int PASTE = android.R.id.paste;
    public static final int SELECT_TEXT_MODE = android.R.id.selectTextMode;
    public static final int SELECT_ALL = android.R.id.selectAll;
    public static final int CUT = android.R.id.cut;
    public static final int COPY = android.R.id.copy;

    public ReplyEditorEditText(Context context) {
        super(context);
    }

    public ReplyEditorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyEditorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
     public boolean onTextContextMenuItem(int id) {
         // Without focus the range covers the whole text, so a paste replaces all of it. With
         // focus it is the selection, ordered because the start can come after the end: start 7,
         // end 3 gives min 3, max 7. Both ends are clamped at 0 for a -1 selection.
         int min = 0;
         int max = getText().length();
         if (isFocused()) {
             final int selStart = getSelectionStart();
             final int selEnd = getSelectionEnd();

             min = Math.max(0, Math.min(selStart, selEnd));
             max = Math.max(0, Math.max(selStart, selEnd));
         }

         switch (id) {
             case ReplyEditorEditText.PASTE:
                 // Only the first clip item is used, coerced to text. With no clip or no items
                 // nothing is inserted, but true is still returned.
                 ClipData clip = ClipboardHelper.get(getContext()).getPrimaryClip();
                 CharSequence paste = (clip != null && clip.getItemCount() > 0)
                         ? clip.getItemAt(0).coerceToText(getContext())
                         : null;
                 if (paste != null) {
                     // pasted text gets its smiley codes rendered as icons
                     Editable content = getText();
                     Spannable span = SmileUtils.getSmiledTextByIconSize(getContext(), paste, 20);
                     // The cursor is moved to the end of the range, then replace swaps min..max
                     // for the styled text.
                     Selection.setSelection(getText(), max);
                     content.replace(min, max, span);
                 }
                 return true;
             default:
                 // Reports the item as handled whatever the superclass returns.
                 super.onTextContextMenuItem(id);
                 return true;
         }

     }
}
