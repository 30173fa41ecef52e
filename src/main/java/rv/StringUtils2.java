/*
 * Adds to util.StringUtils2 a contains check that takes the part sought first, the reverse of
 * String.contains, and gives false for null.
 */
package rv;

/**
 * The app's string checks (util.StringUtils2), with contains taking the part first.
 */
public class StringUtils2 extends util.StringUtils2 {

    public static boolean contains(String part, String text) {
        return text != null && part != null && text.contains(part);
    }
}
