package com.elnoren.mobile.note.ui;

import androidx.fragment.app.Fragment;

/**
 * The user's classes, to pick one for a topic. Only the part that its callers use is in this
 * build.
 */
public class MyClassListFragment extends Fragment {
}
