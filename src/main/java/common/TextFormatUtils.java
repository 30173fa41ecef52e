/*
 * Trims a label and turns its first space into a newline, so " a b c " gives "a\nb c"; null gives
 * an empty string.
 */
package common;

/**
 * Labels for the round punch button: a label with a space is broken onto two lines there.
 */
public class TextFormatUtils {

    public static String format(String text) {
        return text == null ? "" : text.trim().replaceFirst(" ", "\n");
    }
}
