/*
 * Copies text into a SpannableString so spans covering its whole length can be chained, then hands
 * that same object back from build.
 */
package spans;

import android.text.SpannableString;

/**
 * A piece of text with spans over all of it.
 */
public class SpanText {

    public final SpannableString text;

    public SpanText(CharSequence text) {
        this.text = new SpannableString(text);
    }

    public static SpanText of(CharSequence text) {
        return new SpanText(text);
    }

    public SpanText setSpan(Object span, int flags) {
        // The span runs from 0 to the length; on empty text it has zero length. flags decide
        // whether text inserted at either edge joins the span.
        text.setSpan(span, 0, text.length(), flags);
        return this;
    }

    public SpannableString build() {
        // The same instance is returned each time, so a later setSpan still changes a string that
        // was already built.
        return text;
    }
}
