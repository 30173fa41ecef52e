package attachment;

/**
 * Where an opened attachment or screen came from.
 */
public class AttachmentSource {

    public static final String KEY_SOURCE = "attachmentSource";
    public static final int SOURCE_DEPT = 8;
}
