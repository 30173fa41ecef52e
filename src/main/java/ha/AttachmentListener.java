package ha;

/**
 * Hears the cloud disk's token requests and syncs.
 */
public interface AttachmentListener {
}
