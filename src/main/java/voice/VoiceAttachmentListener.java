package voice;

/**
 * Hears changes of a voice attachment.
 */
public interface VoiceAttachmentListener {
}
