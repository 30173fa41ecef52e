/*
 * Pairs a voice message id with its new status code; both fields are final.
 */
package event;

/**
 * EventBus event: the upload state of the voice message with this id changed (2 = failed).
 */
public class VoiceUploadEvent {

    public final String id;
    public final int status;

    public VoiceUploadEvent(String id, int status) {
        this.id = id;
        this.status = status;
    }
}
