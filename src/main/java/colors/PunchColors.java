/*
 * Holds constants only: ARGB colour ints, one for each punch outcome, used for a day's calendar
 * marks.
 */
package colors;

/**
 * Calendar mark colours of a day's punch result.
 */
public class PunchColors {

    public static final int COLOR_NORMAL = 0xFF0099FF;
    public static final int COLOR_LATE = 0xFFF5A623;
    public static final int COLOR_EARLY_LEAVE = 0xFFFE8B83;
    public static final int COLOR_LATE_AND_EARLY_LEAVE = 0xFFE53935;
}
