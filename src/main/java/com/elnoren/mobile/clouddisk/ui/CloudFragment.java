/*
 * Only declares the enum of cloud disk kinds; builds no view.
 */
package com.elnoren.mobile.clouddisk.ui;

import androidx.fragment.app.Fragment;

/**
 * The cloud disk's page; its kinds of disk.
 */
public class CloudFragment extends Fragment {

    public enum CLOUD_TYPE {
        TYPE_PERSONAL_CLOUD,
        TYPE_MIRROR_PERSONAL_CLOUD
    }
}
