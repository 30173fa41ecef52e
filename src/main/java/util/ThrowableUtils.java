/*
 * Walks outward from an error through its chain of causes and returns the first message that is
 * not null, or null when none of them has one.
 */
package util;

/**
 * Texts of errors for the log.
 */
public class ThrowableUtils {

    /**
     * The message of the error or, when it has none, of its first cause that has one.
     */
    public static String getMessage(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t.getMessage() != null) {
                return t.getMessage();
            }
        }
        return null;
    }
}
