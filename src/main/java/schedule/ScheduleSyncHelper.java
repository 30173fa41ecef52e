package schedule;

/**
 * The reply that a reply to the user answers; not carried in a parcel.
 */
public class ScheduleSyncHelper {
}
