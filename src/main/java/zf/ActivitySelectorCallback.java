package zf;

/**
 * Hears what a selector screen opened from an activity picked.
 */
public interface ActivitySelectorCallback {
}
