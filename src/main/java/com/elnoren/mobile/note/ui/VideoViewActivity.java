/*
 * Plays one video, from the local path or URL in the attVideo_path extra, with the platform
 * VideoView and a standard MediaController.
 */
package com.elnoren.mobile.note.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

/**
 * Plays a note's video: the file or URL in the extra "attVideo_path".
 */
public class VideoViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        String path = getIntent().getStringExtra("attVideo_path");
        // Without a path there is nothing to play, so the activity finishes before it touches the
        // views.
        if (path == null) {
            finish();
            return;
        }
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(path));
        // Playback starts at once; the MediaController gives the user pause and seek.
        videoView.start();
    }
}
