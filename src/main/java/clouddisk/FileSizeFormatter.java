/*
 * Divides by 1024 until the value is below 1024 or the largest unit, G, is reached.
 */
package clouddisk;

import java.util.Locale;

/**
 * A byte count as text: "512B", "1.5K", "2.0M", "1.2G".
 */
public class FileSizeFormatter {

    public static String format(double size) {
        String[] units = {"B", "K", "M", "G"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Bytes are cut to a whole number, and larger units get one decimal with a dot from
        // Locale.US. For example, 3000000 becomes 2929.7 after one division and 2.86 after two, so
        // it prints as "2.9M".
        return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.1f%s", size, units[unit]);
    }
}
