/*
 * Stand-in for the camera screen. There is no camera here: the screen closes at once without a
 * photo (RESULT_CANCELED), so the album is the way to pick a picture.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import com.elnoren.mobile.group.bean.JCameraConfig;

public class JCameraActivity extends Activity {
    public static void start(Activity activity, JCameraConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, JCameraActivity.class).putExtra("config", config), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }

    public static void startForResult(Fragment fragment, JCameraConfig config, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), JCameraActivity.class)
                .putExtra("config", config), requestCode);
    }
}
