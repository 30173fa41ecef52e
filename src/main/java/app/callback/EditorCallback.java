/*
 * Hooks the host supplies for the note editor: set up with a context and arguments, release, learn
 * that a note was saved, load editor data by id and draft flag, and open the editor. EMPTY does
 * nothing for every hook.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.elnoren.mobile.editor.bean.EditorData;
import com.elnoren.mobile.note.Note;

public interface EditorCallback {
    EditorCallback EMPTY = new NoOpEditorCallback();

    void initEditor(Context context, Bundle arguments);

    void releaseEditor();

    void onNoteSaved(Note note);

    /**
     * The no-op version returns null here, so callers must handle null editor data.
     */
    EditorData loadEditorData(String editorId, boolean isDraft);

    /**
     * The Observer is passed as a raw type, so the type of value it receives is not checked at
     * compile time.
     */
    void openEditor(Activity mActivity, int maxWidth, String cid, int catagory, Observer observer);

    class NoOpEditorCallback implements EditorCallback {

        @Override
        public void initEditor(Context context, Bundle arguments) {

        }

        @Override
        public void releaseEditor() {

        }

        @Override
        public void onNoteSaved(Note note) {

        }

        @Override
        public EditorData loadEditorData(String editorId, boolean isDraft) {
            return null;
        }

        @Override
        public void openEditor(Activity mActivity, int maxWidth, String cid, int catagory, Observer observer) {

        }
    }
}
