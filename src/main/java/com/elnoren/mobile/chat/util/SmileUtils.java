package com.elnoren.mobile.chat.util;

import com.elnoren.mobile.R;

import java.util.Arrays;
import java.util.List;

/**
 * The app's smileys: the text that stands for each and its image.
 */
public class SmileUtils {

    public static final List<SmileItem> SMILES = Arrays.asList(new SmileItem("[smile]", R.drawable.smile));

    public static class SmileItem {

        public final String text;
        public final int resId;

        public SmileItem(String text, int resId) {
            this.text = text;
            this.resId = resId;
        }
    }
}
