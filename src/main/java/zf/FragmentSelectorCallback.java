package zf;

/**
 * Hears what a selector screen opened from a fragment picked.
 */
public interface FragmentSelectorCallback {
}
