package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the HMS scan kit's code image options: margin (modules), colours and a logo.
 */
public class HmsBuildBitmapOption {

    public int margin = 1;
    public int color = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    public Bitmap logo;

    public static class Creator {

        private final HmsBuildBitmapOption option = new HmsBuildBitmapOption();

        public Creator setBitmapMargin(int margin) {
            option.margin = margin;
            return this;
        }

        public Creator setBitmapColor(int color) {
            option.color = color;
            return this;
        }

        public Creator setBitmapBackgroundColor(int backgroundColor) {
            option.backgroundColor = backgroundColor;
            return this;
        }

        public Creator setQRLogoBitmap(Bitmap logo) {
            option.logo = logo;
            return this;
        }

        public HmsBuildBitmapOption create() {
            return option;
        }
    }
}
