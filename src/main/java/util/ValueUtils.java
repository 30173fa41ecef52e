/*
 * Checks whether a string is null or empty; blank text does not count as empty.
 */
package util;

/**
 * Value checks.
 */
public class ValueUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
