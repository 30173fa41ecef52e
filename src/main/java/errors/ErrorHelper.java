/*
 * Prefers the throwable's message; otherwise String.valueOf gives its toString, or "null" for
 * null.
 */
package errors;

/**
 * Text of a failed request for the user.
 */
public class ErrorHelper {

    public static String getMessage(Throwable error) {
        return error == null || error.getMessage() == null ? String.valueOf(error) : error.getMessage();
    }
}
