/*
 * Inflates the upload layout, finds the picture box and image view, reads the image path extra,
 * then runs TopicUploadImageRunnable with this activity.
 */
package com.elnoren.mobile.group.branch;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

/**
 * The topic upload form; here only its picture part: the image given as the "imagePath" extra
 * replaces the empty picture box. Only the part that its callers use is in this build.
 */
public class TopicUploadActivity extends BaseActivity {

    public String selectImgPath;
    public View pictureBox;
    public ImageView pictureImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_upload);
        pictureBox = findViewById(R.id.pictureBox);
        pictureImage = findViewById(R.id.pictureImage);
        selectImgPath = getIntent().getStringExtra("imagePath");
        // The views and path are assigned first, so they are set when the runnable receives this
        // activity. onCreate runs on the UI thread, so runOnUiThread runs it at once.
        runOnUiThread(new TopicUploadImageRunnable(this));
    }
}
