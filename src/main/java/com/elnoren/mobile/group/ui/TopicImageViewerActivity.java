/*
 * Opens TopicImageViewerActivity with the images, the index to show first, and whether saving is
 * offered.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoren.mobile.group.TopicImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows images full screen; it gets the "images" list, the "position" to start at and
 * "showSave". Only the part that its callers use is in this build.
 */
public class TopicImageViewerActivity extends AppCompatActivity {

    public static void start(Context context, List<TopicImage> images, int position, boolean showSave) {
        Intent intent = new Intent(context, TopicImageViewerActivity.class);
        // The list is copied into an ArrayList because the Parcelable-list extra needs that type;
        // a null images list throws here.
        intent.putParcelableArrayListExtra("images", new ArrayList<>(images));
        intent.putExtra("position", position);
        intent.putExtra("showSave", showSave);
        context.startActivity(intent);
    }
}
