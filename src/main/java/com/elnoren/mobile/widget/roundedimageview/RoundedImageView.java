/*
 * Clips the drawn image to an oval fitted to the view's bounds through an outline provider; it is
 * a circle only when width equals height.
 */
package com.elnoren.mobile.widget.roundedimageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to a circle, for avatars.
 */
public class RoundedImageView extends AppCompatImageView {

    public RoundedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The size is read whenever the outline is built, so the oval follows the current
                // size; for example 100 by 60 gives an ellipse.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without this the outline would only shape the shadow, not the drawn content.
        setClipToOutline(true);
    }
}
