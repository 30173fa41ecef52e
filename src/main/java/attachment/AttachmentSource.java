package attachment;

/**
 * Intent and argument keys that tell a screen where it was opened from.
 */
public class AttachmentSource {

    public static final String KEY_FROM = "from";
    public static final int FROM_SCHEDULE = 1;

    public static final String KEY_SOURCE_TYPE = "sourceType";
    public static final int SOURCE_TYPE_FOLDER = 1;
    public static final int SOURCE_TYPE_NOTICE_DRAFT = 2;
}
