/*
 * Holds the callback interface through which a date picker's wheels report their values, with one
 * method per wheel.
 */
package wheel;

/**
 * The year, month and day wheels of a date picker.
 */
public class DateWheel {

    /**
     * Told each wheel's new value as it turns (month 1..12).
     */
    public interface OnDateWheelListener {
        void onDayChanged(int day);

        void onMonthChanged(int month);

        void onYearChanged(int year);
    }
}
