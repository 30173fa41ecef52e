/*
 * Builds a spannable copy of the text with a foreground colour span over each case-insensitive
 * keyword match.
 */
package highlight;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Colours each occurrence of a search keyword in a text.
 */
public class KeywordHighlighter {

    public static final int HIGHLIGHT_COLOR = 0xFF0099FF;

    public static SpannableStringBuilder highlight(String text, String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return builder;
        }
        // Locale.ROOT keeps the lower-casing independent of the device language.
        String lower = text.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        // The search resumes after each match, so matches never overlap: "aaaa" with keyword "aa"
        // gets spans at 0 and 2.
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
