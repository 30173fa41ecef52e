/*
 * Defines what the editor needs from an attachment backend: listeners, asynchronous URL loading,
 * playback with seek, removal, and queries for the current attachment, duration and playable voice
 * attachments. Code that has no real backend can hold EMPTY, so calls on the controller itself
 * never need a null check.
 */
package app.callback;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.editor.bean.PlayVoiceAttachment;

import java.util.List;

import voice.VoiceAttachmentListener;
import voice.VoicePlayListener;

public interface AttachmentController {
    /**
     * Shared no-op instance: its methods do nothing, getters return null and getDuration returns
     * 0, so callers must still handle a null attachment or a null list.
     */
    AttachmentController EMPTY = new NoOpAttachmentController();

    void setAttachmentListener(VoiceAttachmentListener attachmentListener);

    void removeAttachment(Attachment attachment);

    Attachment getCurrentAttachment();

    /**
     * The result comes back through the listener, not a return value; the no-op version never
     * calls the listener, so nothing arrives.
     */
    void loadAttachmentUrl(Attachment attachment, OnLoadUrlListener onLoadUrlListener);

    void setVoicePlayListener(VoicePlayListener voicePlayListener);

    int getDuration(Attachment attachment);

    void playAttachment(Attachment attachment);

    void removeVoicePlayListener(VoicePlayListener voicePlayListener);

    /**
     * Takes a non-null LifecycleOwner together with the listener, unlike setAttachmentListener,
     * which takes the listener alone.
     */
    void bindAttachmentListener(@NonNull LifecycleOwner lifecycleOwner, VoiceAttachmentListener attachmentListener);

    void seekAttachment(Attachment attachment, long progress);

    List<PlayVoiceAttachment> getPlayVoiceAttachments();

    class NoOpAttachmentController implements AttachmentController {

        @Override
        public void setAttachmentListener(VoiceAttachmentListener attachmentListener) {

        }

        @Override
        public void removeAttachment(Attachment attachment) {

        }

        @Override
        public Attachment getCurrentAttachment() {
            return null;
        }

        @Override
        public void loadAttachmentUrl(Attachment attachment, OnLoadUrlListener onLoadUrlListener) {

        }

        @Override
        public void setVoicePlayListener(VoicePlayListener voicePlayListener) {

        }

        @Override
        public int getDuration(Attachment attachment) {
            return 0;
        }

        @Override
        public void playAttachment(Attachment attachment) {

        }

        @Override
        public void removeVoicePlayListener(VoicePlayListener voicePlayListener) {

        }

        @Override
        public void bindAttachmentListener(@NonNull LifecycleOwner lifecycleOwner, VoiceAttachmentListener attachmentListener) {

        }

        @Override
        public void seekAttachment(Attachment attachment, long progress) {

        }

        @Override
        public List<PlayVoiceAttachment> getPlayVoiceAttachments() {
            return null;
        }
    }

    /**
     * Receives one of two outcomes from loadAttachmentUrl: the resolved URL string or an error
     * message.
     */
    interface OnLoadUrlListener {
        void onUrlLoaded(String url);
        void onUrlFailed(String errorMessage);
    }
}
