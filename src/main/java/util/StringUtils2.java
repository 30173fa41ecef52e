/*
 * String checks that accept null, mostly thin wrappers over TextUtils. isBlank also serves
 * isNotBlank and isJson, and isEmpty serves isNotEmpty.
 */
package util;

import android.text.TextUtils;
import com.google.gson.JsonParser;

/**
 * String checks used all over the app.
 */
public class StringUtils2 {
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        // trim removes only characters up to U+0020, so text made of other whitespace, such as a
        // no-break space, does not count as blank.
        return text == null || text.toString().trim().isEmpty();
    }

    /**
     * True when text parses as a JSON object or array.
     */
    public static boolean isJson(String text) {
        if (isBlank(text)) {
            return false;
        }
        try {
            // A bare number, string or boolean parses, but it is a primitive and gives false.
            // Gson's parse errors are runtime exceptions, so they also give false.
            return !JsonParser.parseString(text).isJsonPrimitive();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls are equal; a null and a non-null string are not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    /**
     * This overload compares contents, so a String and a StringBuilder holding the same characters
     * are equal.
     */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }
}
