/*
 * Opens the action log by building an intent with the caller's extras, title and puid, wrapped by
 * FragmentHostActivity.wrap.
 */
package com.elnoren.mobile.attention.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fragment.FragmentHostActivity;

/**
 * A user’s action log. Only the part that its callers use is in this build.
 */
public class SelfActionFragment extends Fragment {

    public static void start(Activity activity, String title, Bundle args, String puid) {
        Intent intent = new Intent(activity, SelfActionFragment.class);
        if (args != null) {
            intent.putExtras(args);
        }
        // Put after args, so these two keys replace any values of the same name in args.
        intent.putExtra("title", title).putExtra("puid", puid);
        activity.startActivity(FragmentHostActivity.wrap(activity, intent));
    }
}
