/*
 * Collects plain and spanned pieces in one SpannableStringBuilder, so spans of appended Spanned
 * text carry over, and build copies the result out.
 */
package spans;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

/**
 * Joins plain and spanned pieces into one SpannableString.
 */
public class SpannableBuilder {

    public final SpannableStringBuilder builder = new SpannableStringBuilder();

    public static SpannableBuilder create() {
        return new SpannableBuilder();
    }

    public SpannableBuilder append(CharSequence text) {
        builder.append(text);
        return this;
    }

    public SpannableBuilder appendSpan(SpannableString text) {
        // Same call as append; the SpannableString's spans move with its text.
        builder.append(text);
        return this;
    }

    public SpannableString build() {
        // Each call makes a fresh copy, so later appends leave strings that were already built
        // unchanged.
        return new SpannableString(builder);
    }
}
