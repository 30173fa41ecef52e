/*
 * Maps smiley codes to drawables and turns text into a Spannable in which each code is drawn as
 * its image.
 */
package com.elnoren.mobile.chat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.elnoren.mobile.R;

import java.util.Arrays;
import java.util.List;

/**
 * The app's smileys: the text that stands for each and its image.
 */
public class SmileUtils {

    /**
     * A fixed-size list, walked in order by the smiley panel and by getSmiledTextByIconSize.
     */
    public static final List<SmileItem> SMILES = Arrays.asList(new SmileItem("[smile]", R.drawable.smile));

    /**
     * The text with each smiley code shown as its image, sizeDp high and wide.
     */
    public static Spannable getSmiledTextByIconSize(Context context, CharSequence text, int sizeDp) {
        Spannable spannable = new SpannableString(text);
        // Example: sizeDp 20 at density 2.0 gives 40 px. The cast drops fractions, so 13 at
        // density 1.5 gives 19, not 19.5 or 20.
        int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density);
        String plain = text.toString();
        for (SmileItem smile : SMILES) {
            // Searches again from i + 1, so every occurrence gets a span; for example,
            // "[smile][smile]" gets spans at 0 and 7.
            for (int i = plain.indexOf(smile.text); i >= 0; i = plain.indexOf(smile.text, i + 1)) {
                Drawable drawable = context.getResources().getDrawable(smile.resId, null);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), i, i + smile.text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static class SmileItem {

        public final String text;
        public final int resId;

        public SmileItem(String text, int resId) {
            this.text = text;
            this.resId = resId;
        }
    }
}
