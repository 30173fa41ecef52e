package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elnoren.mobile.group.bean.JCameraConfig;

/**
 * Stand-in for the camera screen: there is no camera here, so it closes at once with no photo
 * (RESULT_CANCELED). A photo reaches the caller as a camera result with a JCameraResult "data".
 */
public class JCameraActivity extends AppCompatActivity {

    public static void startForResult(Fragment fragment, JCameraConfig config, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), JCameraActivity.class)
                .putExtra("config", config), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
