/*
 * Shows the image chosen on a TopicUploadActivity: when selectImgPath is non-empty, it hides
 * pictureBox, reveals pictureImage and has Glide load that path into it as a bitmap; otherwise it
 * changes nothing.
 */
package com.elnoren.mobile.group.branch;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;

public class TopicUploadImageRunnable implements Runnable {
    private final TopicUploadActivity activity;

    public TopicUploadImageRunnable(TopicUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(activity.selectImgPath)) {
            activity.pictureBox.setVisibility(View.GONE);
            activity.pictureImage.setVisibility(View.VISIBLE);
            Glide.with(activity).asBitmap().load(activity.selectImgPath)
                    .into(activity.pictureImage);
        }
    }
}
