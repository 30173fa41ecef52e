package common;

/**
 * EventBus event: the read state of local messages changed, so unread counts are to be read again.
 */
public class PreferenceHelper {
}
