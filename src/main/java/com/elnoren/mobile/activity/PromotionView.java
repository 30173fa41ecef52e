/*
 * Lays out a full-size, center-cropped image with a padded skip label pinned to the top end
 * corner, and sends taps on either to an OnPromotionListener. The listener and the shown Ad live
 * in fields that the click handlers read only when a tap happens. So setPromotionCallback and
 * setData may be called in any order after construction.
 */
package com.elnoren.mobile.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnoren.mobile.R;

/**
 * Shows a splash ad full screen with a skip button. Tapping the image or skip reports to the
 * listener.
 */
public class PromotionView extends FrameLayout {

    public final ImageView imageView;
    public final TextView skipView;
    public Ad promotion;
    public OnPromotionListener promotionCallback;

    public PromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skipView = new TextView(context);
        skipView.setText(R.string.promotion_skip);
        // Converts 12 dp to pixels; on a display with density 2.0 this gives 24 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        skipView.setPadding(padding, padding, padding, padding);
        addView(skipView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        // A tap on the image is reported only when both a listener and an ad are set, so a view
        // cleared with setData(null) ignores image taps.
        imageView.setOnClickListener(v -> {
            if (promotionCallback != null && promotion != null) {
                promotionCallback.onPromotionClicked(imageView, promotion);
            }
        });
        // Skip needs only a listener, so it still reports when no ad is loaded.
        skipView.setOnClickListener(v -> {
            if (promotionCallback != null) {
                promotionCallback.onPromotionSkipped();
            }
        });
    }

    public void setPromotionCallback(OnPromotionListener promotionCallback) {
        this.promotionCallback = promotionCallback;
    }

    /**
     * Loads the first image of the ad; null clears the view.
     */
    public void setData(Ad promotion) {
        this.promotion = promotion;
        if (promotion == null || promotion.getImgs() == null || promotion.getImgs().isEmpty()) {
            imageView.setImageDrawable(null);
        } else {
            // Only the first image URL is loaded; any further images in the list are not shown.
            Glide.with(getContext()).load(promotion.getImgs().get(0)).into(imageView);
        }
    }

    public interface OnPromotionListener {

        void onPromotionClicked(ImageView view, Ad promotion);

        void onPromotionSkipped();
    }
}
