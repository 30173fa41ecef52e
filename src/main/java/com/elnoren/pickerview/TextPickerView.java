/*
 * Single-column text picker made from a Builder. show creates a NumberPicker over the builder's
 * list, presets it to the selected position and opens it through PickerBuilder.showDialog. Submit
 * reports the current row's text and index to the listener.
 */
package com.elnoren.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of one text out of a list. Submit hands the text and its position to the listener.
 */
public class TextPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(String text, int position);
    }

    public final Builder builder;
    public NumberPicker wheel;
    public Dialog dialog;

    TextPickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        List<String> items = builder.items;
        wheel = new NumberPicker(builder.context);
        wheel.setMinValue(0);
        // With an empty list the maximum stays 0 and the displayed values are cleared, leaving a
        // single numeric row.
        wheel.setMaxValue(Math.max(items.size() - 1, 0));
        wheel.setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[0]));
        wheel.setWrapSelectorWheel(builder.cyclic);
        // The preset is capped at the last index; for example position 9 with 4 items selects
        // index 3.
        wheel.setValue(Math.min(builder.selectedPosition, wheel.getMaxValue()));
        dialog = builder.showDialog(wheel, v -> {
            // Skips the listener for an empty list, where items.get(0) would throw.
            if (!items.isEmpty()) {
                builder.listener.onOptionsSelect(items.get(wheel.getValue()), wheel.getValue());
            }
        });
    }

    public static class Builder extends PickerBuilder<Builder> {

        public final OnOptionsSelectListener listener;
        /**
         * Starts as an empty list. setItems replaces the reference and show reads it only when
         * called, so changes made to the list before show appear.
         */
        public List<String> items = new ArrayList<>();
        public int selectedPosition;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            return this;
        }

        /**
         * A NumberPicker keeps its own row height, so this changes nothing.
         */
        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        public TextPickerView build() {
            return new TextPickerView(this);
        }
    }
}
