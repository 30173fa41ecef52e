package com.elnoren.study.contacts.ui;

import androidx.fragment.app.Fragment;

/**
 * The contacts by group and department. Only the part that its callers use is in this build.
 */
public class PersonGroupFragment extends Fragment {
}
