/*
 * Names extra keys and their int values for intents. Several names share one key or value, and
 * many of the values are 1, so a value only has meaning together with its key.
 */
package attachment;

/**
 * Extras that tell a contacts screen what it shows and where it was opened from.
 */
public class AttachmentSource {
    public static final String TYPE_KEY = "type";

    public static final int TYPE_DEPARTMENT = 1;

    public static final String SOURCE_KEY = "source";

    public static final int SOURCE_CONTACTS = 1;

    public static final String KEY_SOURCE = "attachmentSource";

    public static final int SOURCE_DEPT = 8;

    public static final String KEY_FROM = "from";

    public static final int FROM_SCHEDULE = 1;

    public static final String KEY_SOURCE_TYPE = "sourceType";

    public static final int SOURCE_TYPE_FOLDER = 1;

    public static final int SOURCE_TYPE_NOTICE_DRAFT = 2;

    /**
     * An alias of KEY_SOURCE, so an extra put under either name is read under the other.
     */
    public static final String EXTRA_SOURCE = KEY_SOURCE;
    public static final int SOURCE_CUSTOM_LOCATION = 1;

    public static final int NOTE = 1;
    public static final int COOPERATE_NOTE = 2;
}
