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
            return !JsonParser.parseString(text).isJsonPrimitive();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * True when text holds part.
     */
    public static boolean contains(String part, String text) {
        return text != null && part != null && text.contains(part);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
