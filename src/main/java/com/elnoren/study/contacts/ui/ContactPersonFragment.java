package com.elnoren.study.contacts.ui;

import androidx.fragment.app.Fragment;

/**
 * The people of one department. Only the part that its callers use is in this build.
 */
public class ContactPersonFragment extends Fragment {
}
