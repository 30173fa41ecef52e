package source;

/**
 * Which feature an attachment is picked for.
 */
public class AttachmentSource {

    public static final String EXTRA_SOURCE = "attachmentSource";
    public static final int SOURCE_CUSTOM_LOCATION = 1;
}
