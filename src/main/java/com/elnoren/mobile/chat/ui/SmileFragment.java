/*
 * Builds the smiley panel in code: one image for each entry of SmileUtils.SMILES, in list order,
 * and each tap forwards that entry to the listener set on the fragment.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.elnoren.mobile.chat.util.SmileUtils;

import smile.SmileSelectListener;

/**
 * The smiley panel: a tap on a smiley tells the listener.
 */
public class SmileFragment extends Fragment {

    /**
     * Read at tap time, so a listener set after the view is built still receives taps.
     */
    public SmileSelectListener listener;

    /**
     * Stores args as fragment arguments; onCreateView here does not read them.
     */
    public static SmileFragment newInstance(Bundle args) {
        SmileFragment fragment = new SmileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSmileSelectListener(SmileSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(inflater.getContext());
        for (SmileUtils.SmileItem smile : SmileUtils.SMILES) {
            ImageView view = new ImageView(inflater.getContext());
            view.setImageResource(smile.resId);
            // The smiley's code text also serves as its accessibility label.
            view.setContentDescription(smile.text);
            view.setOnClickListener(v -> {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    listener.onSmileSelected(smile);
                }
            });
            panel.addView(view);
        }
        return panel;
    }
}
