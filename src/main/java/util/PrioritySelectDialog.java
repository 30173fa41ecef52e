/*
 * Checks a scanned ISBN and returns it as an ISBN-13. An ISBN-10 is checked by its weighted sum
 * modulo 11 and then turned into an ISBN-13 with a fresh check digit. An ISBN-13 is checked with
 * the same helper.
 */
package util;

/**
 * ISBN checks.
 */
public class PrioritySelectDialog {

    /**
     * The ISBN-13 of a scanned ISBN-10 or ISBN-13 (hyphens and spaces dropped), or null when the
     * text is not one or its check digit is wrong.
     */
    public static String normalizeIsbn(String text) {
        String isbn = text == null ? "" : text.replaceAll("[\\s-]", "").toUpperCase();
        if (isbn.matches("\\d{9}[\\dX]")) {
            int sum = 0;
            for (int i = 0; i < 10; i++) {
                // Weights run from 10 down to 1, and X counts as 10; the pattern allows X only in
                // the last place. Example: 0306406152 sums to 132, and 132 % 11 = 0, so it is
                // valid.
                sum += (10 - i) * (isbn.charAt(i) == 'X' ? 10 : isbn.charAt(i) - '0');
            }
            if (sum % 11 != 0) {
                return null;
            }
            // The old check digit is dropped and the body gets a new one: 978030640615 gets 7,
            // which gives 9780306406157.
            String body = "978" + isbn.substring(0, 9);
            return body + isbn13CheckDigit(body);
        }
        if (isbn.matches("\\d{13}") && isbn13CheckDigit(isbn.substring(0, 12)) == isbn.charAt(12) - '0') {
            return isbn;
        }
        return null;
    }

    private static int isbn13CheckDigit(String first12) {
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (i % 2 == 0 ? 1 : 3) * (first12.charAt(i) - '0');
        }
        // The outer % 10 turns a sum that ends in 0 into the digit 0 instead of 10.
        return (10 - sum % 10) % 10;
    }
}
