/*
 * Parses an int after trimming spaces; null, blank, non-numeric and out-of-range text all give 0.
 */
package util;

/**
 * Number parsing.
 */
public class NumberUtils {

    /**
     * The number in text, or 0 when it is not one.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
