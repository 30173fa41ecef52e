/*
 * Process-wide registry of open editor data, kept in two maps keyed by editor id, one for personal
 * notes and one for shared notes. The update methods look up the editor in the matching map and
 * swap a voice attachment in place, so every holder of that EditorData sees the change.
 */
package editor;

import android.content.Context;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.editor.bean.EditorData;

import java.util.HashMap;
import java.util.Map;

/**
 * The editor data of the notes being edited, for personal and shared (cooperate) notes.
 */
public class EditorDataManager {

    private static EditorDataManager instance;

    public final Map<String, EditorData> editors = new HashMap<>();
    public final Map<String, EditorData> cooperateEditors = new HashMap<>();

    /**
     * Created lazily on the first call; synchronized so that concurrent first calls still yield a
     * single instance.
     */
    public static synchronized EditorDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new EditorDataManager();
        }
        return instance;
    }

    public EditorData updateAttachment(String editorId, Attachment attachment) {
        return replace(editors.get(editorId), attachment);
    }

    public EditorData updateCooperateAttachment(String editorId, Attachment attachment) {
        return replace(cooperateEditors.get(editorId), attachment);
    }

    /**
     * Puts the attachment in place of the editor's one of the same voice; null when the editor
     * data is not open.
     */
    private static EditorData replace(EditorData editorData, Attachment attachment) {
        if (editorData == null || editorData.attachmentList == null) {
            return editorData;
        }
        for (int i = 0; i < editorData.attachmentList.size(); i++) {
            Attachment old = editorData.attachmentList.get(i);
            // Matches only when both attachments are voices with equal local paths, and the loop
            // does not stop at a match, so every entry with that path is replaced. Example: the
            // list [voice /a, image, voice /b] with a new voice at /b has only index 2 replaced.
            if (old.getAtt_voice() != null && attachment.getAtt_voice() != null
                    && old.getAtt_voice().getLocal_Path() != null
                    && old.getAtt_voice().getLocal_Path().equals(attachment.getAtt_voice().getLocal_Path())) {
                editorData.attachmentList.set(i, attachment);
            }
        }
        return editorData;
    }
}
