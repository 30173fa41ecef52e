package com.elnoren.study.contacts.ui;

import androidx.fragment.app.Fragment;

/**
 * The contacts of the app. Only the part that its callers use is in this build.
 */
public class ContactsFragment extends Fragment {
}
